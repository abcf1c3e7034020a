/*
 * Shows the parse errors stored on the edited property in an error dialog, one line per error.
 */
package unnamed;

import com.uppaal.gui.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

final class ParseErrorsAction implements ActionListener {
    private EditorPanel editor;

    ParseErrorsAction(EditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        List errors;
        // Errors are read from the property's "#errors" value, and no dialog opens when that value
        // is null or empty.
        if ((errors = (List)this.editor.element.getProperty(this.editor.propertyName).getPropertyValue("#errors")) != null && !errors.isEmpty()) {
            StringBuilder text = new StringBuilder();
            ParseError error;
            for(Iterator iterator = errors.iterator(); iterator.hasNext(); text.append(error.line + 1).append(" - ").append(error.kind).append(": ").append(error.message).append("\n")) {
                error = (ParseError)iterator.next();
            }

            Main.errorDialog.show("Parse errors:", text.toString());
        }

    }
}
