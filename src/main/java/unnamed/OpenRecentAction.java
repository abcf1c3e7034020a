/*
 * Menu action bound to one file of the recent list; choosing it passes that file, fixed at
 * construction, to the inspector's openRecent.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Opens the file of one "Open Recent" entry.
 */
final class OpenRecentAction extends AbstractAction {
	private final SystemInspector inspector;
	private final File file;

	OpenRecentAction(SystemInspector inspector, File file) {
		this.inspector = inspector;
		this.file = file;
	}

	public final void actionPerformed(ActionEvent e) {
		this.inspector.openRecent(this.file);
	}
}
