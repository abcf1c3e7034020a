/*
 * Clears the CodeEditor's error highlights on any insert, removal or attribute change, so old
 * ranges do not point into edited text.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class HighlightResetListener implements DocumentListener {
    private CodeEditor editor;

    HighlightResetListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        this.editor.errorHighlights.setRanges(null);
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        this.editor.errorHighlights.setRanges(null);
    }

    @Override
    public final void changedUpdate(DocumentEvent event) {
        this.editor.errorHighlights.setRanges(null);
    }
}
