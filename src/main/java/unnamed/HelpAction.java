package unnamed;

import com.uppaal.gui.Main;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Help > Help: opens help/index.html of the install folder in the web browser.
 */
final class HelpAction extends AbstractAction {
	HelpAction() {
	}

	public final void actionPerformed(ActionEvent e) {
		File help = new File(Main.getInstallDirectory(), "help/index.html");
		try {
			Desktop.getDesktop().browse(help.toURI());
		}
		catch (Exception ex) {
			Main.errorDialog.showMessage("Cannot show the help " + help + ": " + ex.getMessage());
		}
	}
}
