/*
 * Opens an activated hyperlink of the pane in the desktop browser; entered and exited events are
 * ignored.
 */
package unnamed;

import java.awt.Desktop;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a clicked link of the pane in the web browser.
 */
final class LinkListener implements HyperlinkListener {
	private final JEditorPane pane;

	LinkListener(JEditorPane pane) {
		this.pane = pane;
	}

	public final void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
			return;
		}
		try {
			Desktop.getDesktop().browse(e.getURL().toURI());
		}
		catch (Exception ex) {
			// Any failure, including a URL that does not convert to a URI, shows the URL in a
			// warning over the pane instead.
			JOptionPane.showMessageDialog(this.pane, e.getURL(), "Cannot open the browser", JOptionPane.WARNING_MESSAGE);
		}
	}
}
