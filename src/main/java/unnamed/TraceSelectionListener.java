package unnamed;

final class TraceSelectionListener extends TraceListener {
    private GanttTab owner;

    TraceSelectionListener(GanttTab owner) {
        this.owner = owner;
    }

    @Override
    public final void advance() {
        // Steps forward while a later entry exists; at the last entry the listener is cleared,
        // which stops playback.
        if (this.owner.selectedIndex() < this.owner.traceList().getModel().getSize() - 1) {
            this.owner.stepForward();
        } else {
            this.owner.traceController.setListener((TraceListener)null);
        }

    }

    @Override
    public final void setAutomaticTime(boolean automatic) {
        // Keeps the toggle action's checked state in sync, and manual transition choice is only
        // possible when time is not automatic.
        this.owner.toggleAutomaticTimeAction.putValue("SwingSelectedKey", automatic);
        this.owner.transitionChooser.setEnabled(!automatic);
        this.owner.updateView();
    }
}
