package unnamed;

import java.io.File;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * "Open Recent" entry of one file, shown as its number and file name.
 */
final class RecentFileMenuItem extends JMenuItem {
	private final File file;

	RecentFileMenuItem(Action action, File file, int index) {
		super(action);
		this.file = file;
		this.setIndex(index);
	}

	/**
	 * Renumbers the entry and keeps its file, e.g. index 2 and "model.xml" give "2. model.xml".
	 */
	final void setIndex(int index) {
		this.setText(index + ". " + this.file.getName());
	}
}
