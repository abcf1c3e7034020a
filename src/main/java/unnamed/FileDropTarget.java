/*
 * Accepts a file-list drop as a copy, opens the first file whose lower-cased name ends with the
 * extension once the unsaved-changes check passes, and reports failure only if reading the drop
 * throws.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Opens the first dropped file with the given extension, after the unsaved-changes prompt.
 */
final class FileDropTarget extends DropTarget {
	private final SystemInspector inspector;
	private final String extension;

	FileDropTarget(SystemInspector inspector, String extension) {
		this.inspector = inspector;
		this.extension = extension;
	}

	public final synchronized void drop(DropTargetDropEvent e) {
		e.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			for (Object o : (List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
				File file = (File) o;
				if (file.getName().toLowerCase().endsWith(this.extension)) {
					if (this.inspector.checkUnsavedChanges()) {
						this.inspector.openFile(file);
					}
					// Stops at the first match even when the prompt is cancelled, so later
					// matching files are ignored.
					break;
				}
			}
			e.dropComplete(true);
		}
		catch (Exception ex) {
			e.dropComplete(false);
		}
	}
}
