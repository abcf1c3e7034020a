/*
 * Engine action that executes the selected transition with its chosen delay through the panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class PlayAction2 extends EngineAction {

	private SimulatorPanel panel;

	PlayAction2(SimulatorPanel panel) {
		super();
		
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.executeSelected();
	}

}
