/*
 * Commits each edit typed into a HighlightingTextField to the model. Text set through
 * setTextSilently is skipped by the settingText check. editingFromField is raised during the
 * commit so FieldPropertyListener does not write the same text back.
 */
package unnamed;

import com.uppaal.model.core2.DocumentChangedListener;

import javax.swing.event.DocumentEvent;

final class FieldDocumentListener extends DocumentChangedListener {
    private HighlightingTextField owner;

    FieldDocumentListener(HighlightingTextField field) {
        this.owner = field;
    }

    public final void documentChanged(DocumentEvent event) {
        if (!this.owner.settingText) {
            this.owner.editingFromField = true;
            this.owner.commitText();
            this.owner.editingFromField = false;
        }
    }
}
