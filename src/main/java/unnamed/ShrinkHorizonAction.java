/*
 * Halves the horizon, never below 10, then recomputes the offered transitions: 40 gives 20, 15
 * gives 10.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class ShrinkHorizonAction extends EngineAction {

	private SimulatorPanel panel;
	
	ShrinkHorizonAction(SimulatorPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.horizon = panel.horizon / 2;
		panel.horizon = Double.max(panel.horizon, 10.0);
		panel.extendTrace();
	}

}
