package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * File > New: replaces the document with the default one once unsaved changes are dealt with.
 */
final class NewSystemAction extends AbstractAction {
	private final SystemInspector inspector;

	NewSystemAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	/**
	 * A false result from checkUnsavedChanges keeps the current document and skips newSystem.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (this.inspector.checkUnsavedChanges()) {
			this.inspector.newSystem();
		}
	}
}
