/*
 * Reloads the CodeEditor's error highlights on every property change it hears; the name and values
 * given are ignored.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Property;

final class ErrorsRefreshListener extends AbstractEventListener {
    private CodeEditor editor;

    ErrorsRefreshListener(CodeEditor editor) {
        this.editor = editor;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        this.editor.refreshErrors();
    }
}
