package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Property;

/**
 * Reloads the editor text whenever the bound property changes.
 */
final class TextRefreshListener extends AbstractEventListener {
    private CodeEditor editor;

    TextRefreshListener(CodeEditor codeEditor) {
        this.editor = codeEditor;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        // Changes of its sub-properties ("#errors") reach this listener too, even while the text
        // area notifies its own edit.
        if (property == this.editor.property)
            this.editor.refreshText();
    }
}
