package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Help > About: shows the about dialog of the main window.
 */
final class AboutAction extends AbstractAction {
	private final SystemInspector inspector;

	AboutAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	/**
	 * Swing calls actions on the event thread, where the dialog can be shown directly.
	 */
	public final void actionPerformed(ActionEvent e) {
		this.inspector.showAboutDialog();
	}
}
