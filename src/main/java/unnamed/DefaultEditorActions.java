package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;

import org.syntax.jedit.InputHandler;

/**
 * The default extra keys of the code editor, keyed by jEdit key strokes (EditorPanel binds them):
 * Ctrl+D deletes the current line's text, Ctrl+Shift+A selects to the start.
 */
final class DefaultEditorActions extends ActionMap {
	DefaultEditorActions() {
		// Caret to where HOME puts it, select to the line end, delete the selection; the line
		// break stays.
		put(this, "C+D", e -> {
			InputHandler.HOME.actionPerformed(e);
			InputHandler.SELECT_END.actionPerformed(e);
			InputHandler.DELETE.actionPerformed(e);
		});
		put(this, "CS+A", InputHandler.SELECT_DOC_HOME);
	}

	/** Binds the key stroke to the jEdit action. */
	static void put(ActionMap map, String key, ActionListener action) {
		// An ActionMap holds only Actions, so the listener is wrapped in one.
		map.put(key, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				action.actionPerformed(e);
			}
		});
	}
}
