/*
 * Lets the user pick a PostScript file and hands it to the subclass's writeFile, and also serves
 * as the factory for the vector graphics used for drawing. The chosen file is kept in selected, so
 * the next dialog opens on it and createGraphics picks the format from its name. setSelectedPath
 * sets that file without a dialog. An exception from writeFile goes to the application's error
 * dialog instead of propagating.
 */
package unnamed;

import com.uppaal.gui.Main;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ps.EPSGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;

/**
 * Asks for a PostScript file and writes a drawing to it; subclasses draw in writeFile.
 */
public abstract class FileExporter implements VectorGraphicsFactory {
	UserProperties properties = new UserProperties();
	private File selected;
	private final File directory;

	public FileExporter(File directory) {
		this.directory = directory;
	}

	public abstract boolean writeFile(File file);

	/**
	 * PostScript for a .ps file, encapsulated PostScript otherwise.
	 */
	@Override
	public VectorGraphics createGraphics(OutputStream out, Dimension size) {
		// Only a name ending in ".ps" gives plain PostScript; with no file selected yet, or a name
		// such as "x.eps" or "x.PS" (the test is case-sensitive), encapsulated PostScript is
		// written.
		VectorGraphics g = selected != null && selected.getName().endsWith(".ps") ? new PSGraphics2D(out, size) : new EPSGraphics2D(out, size);
		g.setProperties(properties);
		return g;
	}

	public void setSelectedPath(String path) {
		selected = new File(path);
	}

	public void showExportDialog(Component parent, String title, String approveText) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(title);
		chooser.setFileFilter(new FileNameExtensionFilter("PostScript (*.eps, *.ps)", "eps", "ps"));
		if (selected != null) chooser.setSelectedFile(selected);
		if (chooser.showDialog(parent, approveText) != JFileChooser.APPROVE_OPTION) return;
		// Stored before writing, so that if writeFile calls createGraphics, the format follows the
		// newly chosen name.
		selected = chooser.getSelectedFile();
		try {
			writeFile(selected);
		} catch (Exception e) {
			Main.errorDialog.show(e);
		}
	}
}
