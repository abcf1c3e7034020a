/*
 * Scheduled task that advances the simulator along its trace, and updates the controls when
 * automatic mode is switched on or off.
 */
package unnamed;

import javax.swing.Action;

final class TraceSelectionListener extends ScheduledTask {
    private SimulatorTab owner;

    TraceSelectionListener(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Before the last list position it steps forward; at the end it passes null to the
        // navigator's schedule.
        if (this.owner.getSelectedIndex() < this.owner.getTraceList().getModel().getSize() - 1) {
            this.owner.stepForward();
        } else {
            this.owner.traceNavigator.schedule(null);
        }

    }

    @Override
    public final void onActiveChanged(boolean automatic) {
        this.owner.toggleAutomaticTimeAction.putValue(Action.SELECTED_KEY, automatic);
        // The manual transition chooser is disabled while automatic mode is on.
        this.owner.transitionChooser.setEnabled(!automatic);
        this.owner.updateView();
    }
}
