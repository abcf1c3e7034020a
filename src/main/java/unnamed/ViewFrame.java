package unnamed;

import java.awt.BorderLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * A window of its own for an editor panel, with a find (Ctrl+Shift+F) and replace (Ctrl+Shift+R)
 * bar; closing it (Escape, the window's close button, the reset button) puts the panel back, which
 * resetAction does (it may run twice).
 */
public final class ViewFrame extends JFrame {
	final KeyEventDispatcher shortcutDispatcher = new ShortcutKeyDispatcher(this);
	final Finder finder;
	Runnable resetAction;

	ViewFrame(String title, EditorPanel panel, Runnable resetAction) {
		super(title);
		this.resetAction = resetAction;
		this.finder = new Finder(panel.editor);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(finder, BorderLayout.SOUTH);
		JButton reset = new JButton(new ResetAction2(this));
		reset.setText("Back to the Editor");
		getContentPane().add(reset, BorderLayout.NORTH);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ClosingWindowAdapter(this, panel));
		addWindowFocusListener(new FocusKeyDispatcherListener(this));
		setSize(700, 500);
	}

	/** Closes the window and puts the panel back. */
	void close() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(shortcutDispatcher);
		dispose();
		resetAction.run();
	}

	/** A bar to find a text in the editor from the caret on, and to replace it. */
	static final class Finder extends JPanel {
		private final CodeEditor editor;
		private final JTextField findField = new JTextField(20);
		private final JTextField replaceField = new JTextField(20);
		private final JPanel replaceRow = new JPanel();

		Finder(CodeEditor editor) {
			super(new BorderLayout());
			this.editor = editor;
			JPanel findRow = new JPanel();
			findRow.add(new JLabel("Find"));
			findRow.add(findField);
			JButton next = new JButton("Next");
			next.addActionListener(e -> findNext());
			findField.addActionListener(e -> findNext());
			findRow.add(next);
			replaceRow.add(new JLabel("Replace with"));
			replaceRow.add(replaceField);
			JButton replace = new JButton("Replace");
			replace.addActionListener(e -> replace());
			replaceRow.add(replace);
			JButton all = new JButton("Replace All");
			all.addActionListener(e -> editor.setText(editor.getText().replace(findField.getText(), replaceField.getText())));
			replaceRow.add(all);
			add(findRow, BorderLayout.NORTH);
			add(replaceRow, BorderLayout.SOUTH);
			setVisible(false);
		}

		/** Shows (or hides) the find bar; a text is put in its field. */
		void showFind(boolean show, Object text) {
			if (text != null) {
				findField.setText(text.toString());
			}
			replaceRow.setVisible(false);
			setVisible(show);
			findField.requestFocusInWindow();
			revalidate();
		}

		void showReplace(boolean show) {
			showFind(show, null);
			replaceRow.setVisible(show);
		}

		/** Selects the next hit after the caret, from the start again at the end. */
		private void findNext() {
			String text = findField.getText();
			int at = editor.getText().indexOf(text, editor.getSelectionEnd());
			if (at < 0) {
				at = editor.getText().indexOf(text);
			}
			if (at >= 0 && !text.isEmpty()) {
				editor.select(at, at + text.length());
			}
		}

		private void replace() {
			if (findField.getText().equals(editor.getSelectedText())) {
				editor.setSelectedText(replaceField.getText());
			}
			findNext();
		}
	}
}
