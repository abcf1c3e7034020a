package unnamed;

import java.awt.BorderLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A window of its own for an editor panel, with its tab's find (Ctrl+Shift+F) and replace
 * (Ctrl+Shift+R) bar; closing it (Escape, the window's close button, the reset button) puts the
 * panel back, which resetAction does (it may run twice).
 */
public final class ViewFrame extends JFrame {
	/**
	 * One dispatcher per frame, so close removes the very instance that was registered for this
	 * frame's shortcuts.
	 */
	final KeyEventDispatcher shortcutDispatcher = new ShortcutKeyDispatcher(this);
	final Finder finder;
	Runnable resetAction;

	ViewFrame(String title, EditorPanel panel, Finder finder, Runnable resetAction) {
		super(title);
		this.resetAction = resetAction;
		this.finder = finder;
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(finder, BorderLayout.SOUTH);
		JButton reset = new JButton(new ResetAction2(this));
		reset.setText("Back to the Editor");
		getContentPane().add(reset, BorderLayout.NORTH);
		// The close button does not dispose the window by itself; the window listener added below
		// decides what closing does.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ClosingWindowAdapter(this, panel));
		addWindowFocusListener(new FocusKeyDispatcherListener(this));
		setSize(700, 500);
	}

	/** Closes the window and puts the panel back. */
	void close() {
		// The dispatcher goes before dispose, so the shortcuts stop reaching this frame once it is
		// closed.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(shortcutDispatcher);
		dispose();
		// Runs after dispose, and may run a second time when the frame is closed again.
		resetAction.run();
	}

	/**
	 * The find and replace bar of the editor tab: finds, lists and replaces a text in the
	 * document's texts; Close hides it (and the window it has to itself).
	 */
	static final class Finder extends JPanel {
		final JTextField findField = new JTextField(20);
		final JTextField replaceField = new JTextField(20);
		private final JPanel replaceRow = new JPanel();

		Finder(TemplateEditorTab tab) {
			super(new BorderLayout());
			JPanel findRow = new JPanel();
			findRow.add(new JLabel("Find"));
			findRow.add(findField);
			// Enter in the find field does the same as Find Next.
			findField.addActionListener(e -> tab.findNext(findField.getText()));
			findRow.add(button("Find Next", () -> tab.findNext(findField.getText())));
			findRow.add(button("Find All", () -> tab.findAll(findField.getText())));
			findRow.add(button("Close", () -> showFind(false, null)));
			replaceRow.add(new JLabel("Replace with"));
			replaceRow.add(replaceField);
			replaceRow.add(button("Replace", () -> tab.replace(findField.getText(), replaceField.getText(), false)));
			replaceRow.add(button("Replace All", () -> tab.replace(findField.getText(), replaceField.getText(), true)));
			add(findRow, BorderLayout.NORTH);
			add(replaceRow, BorderLayout.SOUTH);
			setVisible(false);
		}

		private static JButton button(String text, Runnable action) {
			JButton button = new JButton(text);
			button.addActionListener(e -> action.run());
			return button;
		}

		/** Shows (or hides) the find row; a text is put in its field. */
		void showFind(boolean show, Object text) {
			if (text != null) {
				findField.setText(text.toString());
			}
			// The replace row is always hidden here; showReplace shows it again afterwards.
			replaceRow.setVisible(false);
			setVisible(show);
			Window window = SwingUtilities.getWindowAncestor(this);
			// Only a JDialog that holds the bar alone is packed and shown or hidden with it; in
			// the main window only the bar itself changes.
			if (window instanceof JDialog) {
				window.pack();
				window.setVisible(show);
			}
			findField.requestFocusInWindow();
			revalidate();
		}

		void showReplace(boolean show) {
			// showFind hides the replace row, so it is made visible after this call, and the
			// dialog is packed again for its new height.
			showFind(show, null);
			replaceRow.setVisible(show);
			if (SwingUtilities.getWindowAncestor(this) instanceof JDialog) {
				SwingUtilities.getWindowAncestor(this).pack();
			}
		}
	}
}
