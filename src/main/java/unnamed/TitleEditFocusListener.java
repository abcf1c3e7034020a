/*
 * Ends tab renaming when the edit field loses focus. It restores the title label without applying
 * the typed text; gaining focus does nothing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class TitleEditFocusListener implements FocusListener {
	private TabTitleMouseListener owner;
	
	TitleEditFocusListener(TabTitleMouseListener owner) {
		this.owner = owner;
	}
	
	public final void focusGained(FocusEvent focusEvent) {
	}
	
	public final void focusLost(FocusEvent focusEvent) {
		owner.tab.labelPanel.removeAll();
		owner.tab.labelPanel.add(owner.tab.titleLabel, BorderLayout.CENTER);
		owner.tab.revalidate();
		owner.tab.repaint();
	}
	
}
