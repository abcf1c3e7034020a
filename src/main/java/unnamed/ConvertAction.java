package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.Document;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**
 * Tools > Convert: reads a model file in any of the formats the program reads and writes it in
 * the format of the name chosen to save it under (.xta textual, else XML); the open document
 * stays as it is.
 */
final class ConvertAction extends AbstractAction {
	private final SystemInspector inspector;

	ConvertAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		FileChooser open = this.inspector.openFileChooser;
		open.setDirectory(Main.getCurrentDir());
		if (!open.showOpen("Convert")) {
			return;
		}
		File from = open.chosenFile;
		FileChooser save = this.inspector.saveFileChooser;
		save.setDirectory(from.getParentFile());
		// Proposes the source name with its last extension replaced: model.xta becomes model.xml,
		// and a name without a dot just gets .xml.
		save.selectFile(new File(from.getParentFile(), from.getName().replaceFirst("\\.[^.]*$", "") + ".xml"));
		if (!save.showSaveAs("Convert to", "xml")) {
			return;
		}
		try {
			// Problems found while reading go to a list nobody reads; only exceptions reach the
			// error dialog.
			Document document = new DocumentLoader().load(from.toURI(), new ArrayList());
			document.save(save.chosenFile);
		}
		catch (Exception ex) {
			Main.errorDialog.showException(ex);
		}
	}
}
