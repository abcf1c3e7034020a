package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class XmlLayoutTest {
	static class Base extends JPanel {
		JTextArea area;
	}

	@ComponentNames(names = {"area", "button", "menu"})
	static final class Form extends Base {
		private JToggleButton button;
		JPopupMenu menu;
		int done;
		final Action doIt = new AbstractAction("Action") {
			@Override
			public void actionPerformed(ActionEvent e) {
				done++;
			}
		};
	}

	@Test
	void bindsNamedComponentsAndActions() {
		Form form = new Form();
		new XmlLayout(form).load("xml/LayoutTest.xml", form);

		assertEquals(3, form.area.getRows());
		assertSame(form.area, ((JScrollPane)form.getComponent(0)).getViewport().getView());
		assertSame(form.doIt, form.button.getAction());
		assertEquals("Do it", form.button.getText());
		form.button.doClick();
		((JMenuItem)form.menu.getComponent(0)).doClick();
		assertEquals(2, form.done);
		// Both buttons are in group g, so selecting the other one clears the first.
		JToggleButton other = (JToggleButton)form.button.getParent().getComponent(2);
		other.doClick();
		assertEquals(false, form.button.isSelected());
	}
}
