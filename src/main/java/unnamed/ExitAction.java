package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * File > Exit: leaves the program unless the user cancels the unsaved-changes prompt.
 */
final class ExitAction extends AbstractAction {
	private final SystemInspector inspector;

	ExitAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		// Whether the program is left, after the prompt, is decided by the inspector's exit.
		this.inspector.exit();
	}
}
