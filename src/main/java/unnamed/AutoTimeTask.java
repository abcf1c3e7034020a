package unnamed;

/**
 * Scheduled task of random simulation: each run asks the engine for one random transition from the
 * selected state; the new state it appends starts the next run.
 */
final class AutoTimeTask extends ScheduledTask {
	private final SimulatorTab owner;

	AutoTimeTask(SimulatorTab owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.requestRandomTransition();
	}

	@Override
	public void onActiveChanged(boolean active) {
		// Keeps the toggle state in step with the task, and disables choosing a transition by hand
		// while it runs.
		owner.randomAction.putValue(javax.swing.Action.SELECTED_KEY, active);
		owner.transitionChooser.setEnabled(!active);
		owner.markActionsDirty();
	}
}
