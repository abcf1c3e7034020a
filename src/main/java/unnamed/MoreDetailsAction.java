/*
 * Expands a MessageDialog: it restores the full message, sizes and shows the details area,
 * disables itself so it runs only once, and makes the dialog resizable before packing it again.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MoreDetailsAction extends AbstractAction {
	private MessageDialog dialog;

	MoreDetailsAction(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		this.dialog.messageField.setText(this.dialog.fullMessage);
		this.dialog.messageField.setToolTipText(null);
		MessageDialog.fitToText(this.dialog.descriptionField);
		this.dialog.descriptionPanel.setVisible(true);
		this.dialog.moreDetailsAction.setEnabled(false);
		this.dialog.setResizable(true);
		this.dialog.pack();
	}
}
