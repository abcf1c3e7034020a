package unnamed;

import java.awt.event.ActionEvent;

/**
 * Starts or stops taking random transitions, one per new last state.
 */
final class RandomTransitionAction extends EngineAction {
	private final SimulatorTab owner;

	RandomTransitionAction(SimulatorTab owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The random task goes to the trace navigator, which decides when it runs.
		owner.traceNavigator.schedule(owner.randomTask);
	}
}
