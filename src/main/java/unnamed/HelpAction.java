package unnamed;

import com.uppaal.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Help > Help: shows the help page shipped with the program in a window of its own.
 */
final class HelpAction extends AbstractAction {
	HelpAction() {
	}

	public final void actionPerformed(ActionEvent e) {
		try {
			// Any failure to find or read the page ends in the message below; no window is opened
			// then.
			JEditorPane page = new JEditorPane(ClassLoader.getSystemResource("help/index.html"));
			page.setEditable(false);
			JFrame frame = new JFrame("Help");
			frame.add(new JScrollPane(page));
			// Closing disposes only this window; each use of the action opens a new one.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setSize(600, 500);
			frame.setVisible(true);
		}
		catch (Exception ex) {
			Main.errorDialog.showMessage("Cannot show the help: " + ex.getMessage());
		}
	}
}
