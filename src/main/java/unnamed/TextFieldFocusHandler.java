/*
 * Focus handler for editable text fields. On gaining focus it selects all text, and on losing
 * focus it restores the default background, removing any invalid colour. Both steps are deferred
 * to the event queue so they run after the current focus event has been handled.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

final class TextFieldFocusHandler extends FocusAdapter {

	@Override
	public final void focusGained(FocusEvent e) {
		JTextComponent field;
		if ((field = (JTextComponent) e.getSource()).isEditable()) {
			SwingUtilities.invokeLater(() -> {
				field.selectAll();
			});
		}
	}


	@Override
	public final void focusLost(FocusEvent e) {
		JTextComponent field;
		if ((field = (JTextComponent) e.getSource()).isEditable()) {
			SwingUtilities.invokeLater(() -> {
				field.setBackground(EngineOptionsView.DEFAULT_BACKGROUND);
			});
		}
	}
}
