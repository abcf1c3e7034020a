/*
 * Selects the whole details text of a MessageDialog whenever the details area is clicked.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SelectAllOnClickListener extends MouseAdapter {
	private MessageDialog dialog;

	SelectAllOnClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public final void mouseClicked(MouseEvent e) {
		this.dialog.descriptionField.selectAll();
	}
}
