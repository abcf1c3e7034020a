package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Options > engine connections: opens the dialog that edits the connection list.
 */
final class EngineConfigAction extends AbstractAction {
	private final SystemInspector inspector;

	EngineConfigAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		// A new dialog is built on every call, holding the same inspector.
		new ConnectionDialog(this.inspector).setVisible(true);
	}
}
