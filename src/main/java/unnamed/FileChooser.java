package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File dialog for opening and saving models; chosenFile holds the last selected file.
 */
final class FileChooser {
	private final Component parent;
	private final JFileChooser chooser = new JFileChooser();
	File chosenFile;

	FileChooser(Component parent) {
		this.parent = parent;
	}

	/** extensions is a comma-separated list such as "ta,xta,xml". */
	final void addFilter(String extensions, String description) {
		// Splits on "," only, so "ta, xta" gives " xta". Each call replaces the current filter.
		this.chooser.setFileFilter(new FileNameExtensionFilter(description, extensions.split(",")));
	}

	/** A new folder starts without a chosen file. */
	final void setDirectory(File dir) {
		this.chooser.setCurrentDirectory(dir);
		// A file chosen in the previous folder is not carried over.
		this.chosenFile = null;
	}

	final void selectFile(File file) {
		this.chooser.setSelectedFile(file);
		this.chosenFile = file;
	}

	final boolean showOpen(String title) {
		this.chooser.setDialogTitle(title);
		if (this.chooser.showOpenDialog(this.parent) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		// On cancel chosenFile keeps its previous value.
		this.chosenFile = this.chooser.getSelectedFile();
		return true;
	}

	/** A name without an extension gets "." + extension. */
	final boolean showSaveAs(String title, String extension) {
		this.chooser.setDialogTitle(title);
		if (this.chooser.showSaveDialog(this.parent) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		File file = this.chooser.getSelectedFile();
		// Any dot counts as an extension: "model.v2" stays as it is, while "model" becomes
		// "model." + extension.
		if (!file.getName().contains(".")) {
			file = new File(file.getPath() + "." + extension);
		}
		this.chosenFile = file;
		return true;
	}
}
