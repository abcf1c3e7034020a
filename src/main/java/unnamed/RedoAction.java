package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Redoes the last undone command on the main window's current command manager.
 */
public class RedoAction extends AbstractAction {
	private final SystemInspector inspector;

	RedoAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The manager is read on every action, so a replaced manager is the one used.
		inspector.commandManager.redo();
	}
}
