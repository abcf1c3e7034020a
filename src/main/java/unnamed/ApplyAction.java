/*
 * Listener that passes every action event to the applyEdit method of the editor panel it was given
 * at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps only the editor panel reference and has no state of its own.
 */
final class ApplyAction implements ActionListener {
    private EditorPanel editor;

    ApplyAction(EditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.editor.applyEdit();
    }
}
