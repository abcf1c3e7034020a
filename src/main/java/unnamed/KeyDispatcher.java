package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Runs the actions bound to key strokes, whichever component has the focus.
 */
public class KeyDispatcher implements KeyEventDispatcher {
	private final Map<KeyStroke, Action> bindings = new HashMap<>();

	/** Binds a key stroke such as "ctrl R"; a blank or unreadable one binds nothing. */
	public void bind(String keyStroke, Action action) {
		KeyStroke key = KeyStroke.getKeyStroke(keyStroke);
		if (key != null) {
			// Binding a stroke again replaces its earlier action.
			bindings.put(key, action);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// The lookup uses the exact stroke, including modifiers and whether the key was pressed,
		// released or typed.
		Action action = bindings.get(KeyStroke.getKeyStrokeForEvent(e));
		// Returning false passes the key on to the focused component.
		if (action == null || !action.isEnabled()) {
			return false;
		}
		action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
		// Returning true consumes the key, so the focused component never sees it.
		return true;
	}
}
