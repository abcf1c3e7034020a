/*
 * Double-clicking the choice panel executes the selected transition, but only when the panel is
 * enabled, a transition is selected and the engine reports a license.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

final class TraceMouseAdapter extends MouseInputAdapter {

	private SimulatorPanel panel;

	TraceMouseAdapter(SimulatorPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (!panel.isEnabled()) return;
		int index = panel.trace.selectedIndex;
		if (index >= 0 && e.getClickCount() > 1 && panel.session.engine.getIsLicensed()) {
			
			panel.executeSelected();
		}
	}

}
