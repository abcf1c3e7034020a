package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

/**
 * A click on the lease request selects it and copies it to the clipboard.
 */
final class CopyRequestListener extends MouseAdapter {
	private final JTextArea area;

	CopyRequestListener(JTextArea area) {
		this.area = area;
	}

	public final void mouseClicked(MouseEvent e) {
		// The selection only shows what was copied; the clipboard gets the whole text either way,
		// with no owner to notify.
		this.area.selectAll();
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(this.area.getText()), null);
	}
}
