/*
 * Raises the panel's horizon, then recomputes the offered transitions for it.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class ExpandHorizonAction extends EngineAction {

	private SimulatorPanel panel;
	
	ExpandHorizonAction(SimulatorPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Below 10 the horizon jumps to 10, otherwise it doubles, capped at 2e10: 4 gives 10, 40
		// gives 80.
		panel.horizon = Double.min(
				(panel.horizon < 10 ? 10.0 : 2 * panel.horizon), 
				2e10);		
		panel.extendTrace();
	}

}
