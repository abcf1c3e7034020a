/*
 * Handles clicks on a tab title. A double click replaces the label with a text field holding the
 * current title, selects the text and focuses the field. The key, action and focus listeners
 * attached to that field then end the edit. Any other click selects the tab this header belongs
 * to.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

final class TabTitleMouseListener extends MouseAdapter {
	final TabHeader tab;
	
	TabTitleMouseListener(TabHeader tab) {
		this.tab = tab;
	}
	public final void mouseClicked(MouseEvent mouseEvent) {
		if (mouseEvent.getClickCount() == 2) {
			tab.labelPanel.removeAll();
			JTextField editField = new JTextField(tab.horizon.title);
			// The field is the title length plus 2 columns wide, with a minimum of 6; for example,
			// "abc" gives 6 and "horizon" gives 9.
			editField.setColumns(Math.max(tab.horizon.title.length() + 2, 6));
			tab.labelPanel.add(editField, BorderLayout.CENTER);
			tab.revalidate();
			editField.selectAll();
			editField.grabFocus();
			
			editField.addKeyListener(new TitleEditKeyListener(this, editField));
			editField.addActionListener(new TitleEditActionListener(this, editField));
			editField.addFocusListener(new TitleEditFocusListener(this));
			
			mouseEvent.consume();
		}
		else {
			// The cast relies on the header sitting two parents below its JTabbedPane.
			JTabbedPane tabs = (JTabbedPane) tab.getParent().getParent();
			int tabIndex = tabs.indexOfTabComponent(tab);
			tabs.setSelectedIndex(tabIndex);
		}
	}
	
	public final void mouseEntered(MouseEvent mouseEvent) {
		mouseEvent.consume();
	}
}
