/*
 * Commits a tab rename when the edit field fires its action, passing the field's text to
 * TabHeader.setTitle.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class TitleEditActionListener implements ActionListener {
	private JTextField field;
	private TabTitleMouseListener owner;
	
	TitleEditActionListener(TabTitleMouseListener owner, JTextField field) {
		this.owner = owner;
		this.field = field;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		owner.tab.setTitle(field.getText());
	}
	
}
