package unnamed;

import com.uppaal.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * File > Open: asks for a model file and opens it once unsaved changes are dealt with.
 */
final class OpenSystemAction extends AbstractAction {
	private final SystemInspector inspector;

	OpenSystemAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		if (!this.inspector.checkUnsavedChanges()) {
			return;
		}
		FileChooser chooser = this.inspector.openFileChooser;
		// Each open starts in the program's current directory.
		chooser.setDirectory(Main.getCurrentDir());
		// A cancelled dialog leaves the document unchanged.
		if (chooser.showOpen("Open")) {
			this.inspector.openFile(chooser.chosenFile);
		}
	}
}
