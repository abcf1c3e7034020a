/*
 * Dispatches the edit actions to whatever component last held the permanent keyboard focus. The
 * one instance listens for focus changes and keeps the last focus owner that was not null. Each
 * action tests that component's type and calls the text-component or jEdit method; for any other
 * component it does nothing.
 */
package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

/**
 * The shared edit actions (cut, copy, paste, delete, select all); they work on the component that
 * last had the keyboard focus.
 */
public final class EditActions {
	/**
	 * The static actions read instance only when they run, so it is already set by the time any of
	 * them is used.
	 */
	private static final EditActions instance = new EditActions();
	private static final Action cutAction = action(JTextComponent::cut, JEditTextArea::cut);
	private static final Action copyAction = action(JTextComponent::copy, JEditTextArea::copy);
	private static final Action pasteAction = action(JTextComponent::paste, JEditTextArea::paste);

	Object component;
	public final Action selectAllAction = action(JTextComponent::selectAll, JEditTextArea::selectAll);
	public final Action deleteAction = new DeleteAction(this);

	private EditActions() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", e -> {
			// The new value is null when focus leaves the window; skipping it keeps the last
			// component, so a menu item still acts on it.
			if (e.getNewValue() != null) {
				component = e.getNewValue();
			}
		});
	}

	public static EditActions getInstance() {
		return instance;
	}

	public static Action getCutAction() {
		return cutAction;
	}

	public static Action getCopyAction() {
		return copyAction;
	}

	public static Action getPasteAction() {
		return pasteAction;
	}

	private static Action action(Consumer<JTextComponent> text, Consumer<JEditTextArea> code) {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Text components are tested first; jEdit areas get the matching jEdit call.
				if (instance.component instanceof JTextComponent c) {
					text.accept(c);
				} else if (instance.component instanceof JEditTextArea c) {
					code.accept(c);
				}
			}
		};
	}
}
