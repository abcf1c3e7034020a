package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Property;

import java.util.ArrayList;

public final class TextSelectionSync extends SelectionListener {
    private CodeEditor textArea;
    private EditorPanel editorPanel;
    private Element element;

    /**
     * <p>
     *     Constructor taking the text editor and the editor panel as parameters.
     * </p>
     * @param textArea  The text editor.
     * @param editorPanel  The editor panel.
     */
    TextSelectionSync(CodeEditor textArea, EditorPanel editorPanel) {
        this.textArea = textArea;
        this.editorPanel = editorPanel;
    }

    /**
     * <p>
     *     Clears the text selection when there are no ranges; otherwise,
     *     while the {@link CodeEditor} has no focus, selects in the
     *     {@link EditorPanel} the first range starting at or after the caret.
     * </p>
     * @param ranges    List of {@link ErrorRange}s.
     */
    @Override
    public final void selectionChanged(ArrayList ranges) {
        // Does nothing unless the current element is a Property whose value is a String. A null
        // element also counts as no match.
        if (!this.hasStringValue()) {
            return;
        }

        if (ranges.isEmpty()) {
            // Collapses the selection to its start, leaving the caret where the selection began.
            this.textArea.select(this.textArea.getSelectionStart(),
                                 this.textArea.getSelectionStart());
        } else {
            // The tree selection follows only while the text area lacks focus, so typing there
            // does not move it.
            if (!this.textArea.hasFocus()) {
                // Example: with ranges starting at 4, 10 and 20, a caret at 12 gives index 2. A
                // caret at 25 matches nothing and gives 0.
                int index = 0;

                // index of the first range starting at or after the caret,
                // 0 if there is none
                for(int i = 0; i < ranges.size(); ++i) {
                    ErrorRange range = (ErrorRange) ranges.get(i);
                    if (range.start >= this.textArea.getSelectionStart()) {
                        index = i;
                        break;
                    }
                }

                this.editorPanel.selectIndex(index);
            }
        }
    }

    /**
     * <p>
     *     Selects the text of the given range if it belongs to the current
     *     element.
     * </p>
     * @param selectedError The selected error.
     */
    @Override
    public final void errorSelected(ErrorRange selectedError) {
        if (!this.hasStringValue()) {
            return;
        }

        // Ranges of other elements are ignored. Elements are compared by identity.
        if (selectedError.element == this.element) {
            int start = selectedError.start;
            int end = selectedError.end;
            this.textArea.select(start, end);
        }
    }

    @Override
    public final void elementChanged(Element newElement) {
        // Stored as is. A null element disables both selection callbacks.
        this.element = newElement;
    }

    /**
     * Checks whether {@link #element} is a property holding a string value.
     * @return true if the element is a property with a string value
     */
    private boolean hasStringValue() {
        return this.element == null?
                false :
                (this.element instanceof Property?
                        ((Property)this.element).getValue() instanceof String :
                        false);
    }
}
