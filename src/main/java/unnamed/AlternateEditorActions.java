/*
 * Maps nine jEdit input-handler commands to control and alt key strokes through the helper of the
 * default action map; the constructor does all the work.
 */
package unnamed;

import javax.swing.ActionMap;

import org.syntax.jedit.InputHandler;

/**
 * The alternative (Emacs-like) keys of the code editor, keyed by jEdit key strokes.
 */
final class AlternateEditorActions extends ActionMap {
	AlternateEditorActions() {
		// The control keys jump to line ends, step by character or line and delete forward; the
		// two alt keys step by word.
		DefaultEditorActions.put(this, "C+A", InputHandler.HOME);
		DefaultEditorActions.put(this, "C+E", InputHandler.END);
		DefaultEditorActions.put(this, "C+F", InputHandler.NEXT_CHAR);
		DefaultEditorActions.put(this, "C+B", InputHandler.PREV_CHAR);
		DefaultEditorActions.put(this, "C+N", InputHandler.NEXT_LINE);
		DefaultEditorActions.put(this, "C+P", InputHandler.PREV_LINE);
		DefaultEditorActions.put(this, "C+D", InputHandler.DELETE);
		DefaultEditorActions.put(this, "A+F", InputHandler.NEXT_WORD);
		DefaultEditorActions.put(this, "A+B", InputHandler.PREV_WORD);
	}
}
