/*
 * Keeps the simulator in step with the transition chooser: delay changes move every trajectory tab
 * to the new time, and selection changes mark the highlighted edges dirty.
 */
package unnamed;

final class TrajectoryListener implements ChoiceListener {

    private SimulatorTab owner;

    TrajectoryListener(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void delayChanged(ChoiceModel choice) {
        // Start time is -1 for an empty trace, the selected state's time when one is selected,
        // otherwise 0; a selected state at time 2.5 with delay 1 sets every tab to 3.5.
        double startTime = owner.traceModel.getSize() <= 0 ? -1
                : owner.getSelectedIndex() >= 0 ? owner.traceModel.getStateAt(owner.getSelectedIndex()).getTime() : 0;
        double time = startTime + choice.delay;
        for (int i = 0; i < owner.trajectoryPane.tabs.getTabCount(); i++)
            ((TabContent)owner.trajectoryPane.tabs.getComponentAt(i)).setTime(time);
    }

    @Override
    public final void modelChanged(ChoiceModel oldModel) {}

    @Override
    public final void sizeChanged() {}

    @Override
    public final void selectionChanged() {
        owner.markEdgesDirty();
    }
}
