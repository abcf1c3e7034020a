/*
 * Watches keys in the tab-title edit field. Escape puts the title label back without saving, and
 * Enter commits the field text through TabHeader.setTitle. Both consume the event; other keys pass
 * through.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

final class TitleEditKeyListener implements KeyListener {
	private JTextField field;
	private TabTitleMouseListener owner;
	
	TitleEditKeyListener(TabTitleMouseListener owner, JTextField field) {
		this.owner = owner;
		this.field = field;
	}
	
	public final void keyTyped(KeyEvent keyEvent) {
	}
	
	public final void keyPressed(KeyEvent keyEvent) {
		if (keyEvent.getKeyChar() == KeyEvent.VK_ESCAPE) {
			owner.tab.labelPanel.removeAll();
			owner.tab.labelPanel.add(owner.tab.titleLabel, BorderLayout.CENTER);
			keyEvent.consume();
		} else if (keyEvent.getKeyChar() == KeyEvent.VK_ENTER){
			owner.tab.setTitle(field.getText());
			keyEvent.consume();
		}
	}
	
	public final void keyReleased(KeyEvent keyEvent) {
	}
}
