package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * A click on the preview-build banner explains what a preview build is.
 */
final class PreviewBuildListener extends MouseAdapter {
	PreviewBuildListener() {
	}

	public final void mouseClicked(MouseEvent e) {
		// The dialog is centred on the clicked component.
		JOptionPane.showMessageDialog(e.getComponent(), "This is a preview build: its new features may still change\nand it may hold errors. Please report any problem you meet.", "Preview build", JOptionPane.INFORMATION_MESSAGE);
	}
}
