/*
 * Turns each change in the CodeEditor's document into a model command, after clearing the
 * property's '#errors' sub-property. Inserts and removals go through mergeExecute as
 * InsertTextCommand or RemoveTextCommand with the event's offset and length; attribute changes
 * send the whole text as a SetPropertyCommand through execute. Every handler returns early while
 * suppressUpdates is set or no element is bound, and issues nothing when the text already equals
 * the property value.
 */
package unnamed;

import com.uppaal.model.core2.InsertTextCommand;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.RemoveTextCommand;
import com.uppaal.model.core2.SetPropertyCommand;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class EditorDocumentListener implements DocumentListener {
    private CodeEditor editor;

    EditorDocumentListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        if (this.editor.suppressUpdates || this.editor.element == null) {
            return;
        }
        Property property = this.editor.element.getProperty(this.editor.propertyName);
        String text;
        // The inserted piece is cut from the full text by the event's offset and length; e.g.
        // typing "ab" at offset 3 gives substring(3, 5).
        String inserted = (text = this.editor.getText()).substring(event.getOffset(), event.getOffset() + event.getLength());
        if (!text.equals(property.getValue())) {
            property.setProperty("#errors", null);
            this.editor.commandManager.mergeExecute(new InsertTextCommand(property, inserted, event.getOffset()));
        }
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        if (this.editor.suppressUpdates || this.editor.element == null) {
            return;
        }
        Property property = this.editor.element.getProperty(this.editor.propertyName);
        if (!this.editor.getText().equals(property.getValue())) {
            property.setProperty("#errors", null);
            this.editor.commandManager.mergeExecute(new RemoveTextCommand(property, event.getOffset(), event.getLength()));
        }
    }

    @Override
    public final void changedUpdate(DocumentEvent event) {
        if (this.editor.suppressUpdates || this.editor.element == null) {
            return;
        }
        Property property = this.editor.element.getProperty(this.editor.propertyName);
        String text;
        if (!(text = this.editor.getText()).equals(property.getValue())) {
            property.setProperty("#errors", null);
            this.editor.commandManager.execute(new SetPropertyCommand(this.editor.element, this.editor.propertyName, text));
        }
    }
}
