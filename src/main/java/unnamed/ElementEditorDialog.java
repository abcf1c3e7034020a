package unnamed;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.SetPropertyCommand;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Base of the modal dialogs that edit the properties of an element: the XML layout, OK (apply),
 * Cancel and Escape (close), and the commands that set properties and place labels.
 */
public abstract class ElementEditorDialog extends JDialog {
	protected Element element;
	protected JPanel editorPanel;
	protected JButton okTextButton;
	protected JButton cancelTextButton;

	public ElementEditorDialog(JFrame frame, Element element, String title, String xmlPath) {
		super(frame, title, true);
		this.element = element;
		// The layout must fill okTextButton and cancelTextButton before the listeners below are
		// added to them.
		new XmlLayout(this).load(xmlPath, this);
		okTextButton.addActionListener(e -> apply());
		cancelTextButton.addActionListener(e -> dispose());
		// Enter in the dialog presses OK, and Escape, bound just below, closes it without
		// applying.
		getRootPane().setDefaultButton(okTextButton);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "close");
		getRootPane().getActionMap().put("close", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/** Executes the changes and closes the dialog. */
	public abstract void apply();

	/** Tab and Shift+Tab leave the input, Ctrl+Enter applies. */
	protected void registerInput(JComponent input) {
		// With null the input inherits the traversal keys from its ancestors, so Tab moves the
		// focus instead of being typed.
		input.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		input.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
		// This is bound in the input's focused map, so Ctrl+Enter applies only while this input
		// has the focus.
		input.getInputMap().put(KeyStroke.getKeyStroke("ctrl ENTER"), "apply");
		input.getActionMap().put("apply", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
	}

	/** The property's value as text; "" when it has none. */
	protected String getPropertyText(String name) {
		Object value = element.getPropertyValue(name);
		return value == null ? "" : value.toString();
	}

	/** Sets a property; an empty text, or false for a flag without default, is stored as null. */
	protected Command propertyCommand(String name, Object value) {
		Object def = element.getPrototype() == null ? null : element.getPrototype().getPropertyValue(name);
		// && binds tighter than ||, so "" always becomes null. false becomes null only when the
		// prototype has no default; against a default of true, false is kept so it can override
		// it.
		boolean none = "".equals(value) || Boolean.FALSE.equals(value) && def == null;
		return new SetPropertyCommand(element, name, none ? null : value);
	}

	/** Sets the text of a label and places the label at its x offset from computeLabelX. */
	protected Command propertyCommand(String name, String text, int dx) {
		// x = computeLabelX() + dx, for example 100 + 20 = 120; y is left as it is.
		return new Steps(propertyCommand(name, text), new SetPropertyCommand(element.getProperty(name), "x", computeLabelX() + dx));
	}

	/**
	 * Sets the text of a label; a label that gets a text and has no place yet is placed at (dx, dy)
	 * from (computeLabelX, getLabelY).
	 */
	protected Command propertyCommand(String name, String text, int dx, int dy) {
		Command set = propertyCommand(name, text);
		Element label = element.getProperty(name);
		// Nothing is placed when the text is empty or the label already has a local x. An existing
		// place is kept.
		if (text.isEmpty() || label.isPropertyLocal("x")) {
			return set;
		}
		// x is computed before getLabelY, as computeLabelX requires.
		int x = computeLabelX() + dx;
		return new Steps(set, new SetPropertyCommand(label, "x", x), new SetPropertyCommand(label, "y", getLabelY() + dy));
	}

	/** The x that labels are placed from; computed before getLabelY. */
	protected int computeLabelX() {
		return element.getX();
	}

	protected int getLabelY() {
		return element.getY();
	}

	/** Several commands as one. */
	private static final class Steps implements Command {
		private final Command[] commands;

		Steps(Command... commands) {
			this.commands = commands;
		}

		@Override
		public void execute() {
			for (Command c : commands) {
				c.execute();
			}
		}

		@Override
		public void undo() {
			// Undoes in reverse order, so each command is undone against the state it left behind.
			for (int i = commands.length - 1; i >= 0; i--) {
				commands[i].undo();
			}
		}

		@Override
		public Element getModifiedElement() {
			// The first command stands for all of them, so a Steps needs at least one command.
			return commands[0].getModifiedElement();
		}
	}
}
