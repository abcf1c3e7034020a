/*
 * Reloads the CodeEditor's occurrence highlights on every property change it hears; the event's
 * arguments are ignored.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Property;

final class OccurrencesRefreshListener extends AbstractEventListener {
    private CodeEditor editor;

    OccurrencesRefreshListener(CodeEditor codeEditor) {
        this.editor = codeEditor;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        this.editor.refreshOccurrences();
    }
}
