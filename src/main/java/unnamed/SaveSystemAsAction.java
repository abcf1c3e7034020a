package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * File > Save As: always asks for the file to save to.
 */
final class SaveSystemAsAction extends AbstractAction {
	private final SystemInspector inspector;

	SaveSystemAsAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		// true: the target file is always asked for, even when one is set.
		this.inspector.saveSystem(true);
	}
}
