package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * File > Save: saves to the current file, asking for one only when there is none.
 */
final class SaveSystemAction extends AbstractAction {
	private final SystemInspector inspector;

	SaveSystemAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		// false: a file is asked for only when the document has none yet.
		this.inspector.saveSystem(false);
	}
}
