/*
 * Dialog that edits one named property of an element in a multi-line text area, using the
 * text-field font and the editor theme's background. On apply it stores the trimmed text as one
 * command on the element's template, then closes.
 */
package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.SetPropertyCommand;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Dialog for editing a multi-line property of an element.
 *
 */
@ComponentNames(names = {"editorPanel", "textArea", "okTextButton",
                  "cancelTextButton"})
public final class MultiLineEditorDialog extends ElementEditorDialog {
    private JTextArea textArea;
    private String propertyName;

    public MultiLineEditorDialog(JFrame frame, Element element,
                                 String name, String propertyName) {
        super(frame, element, name, "xml/MultiLineEditor.xml");

        this.propertyName = propertyName;
        Font font = UIManager.getFont("TextField.font");
        this.textArea.setText(this.getPropertyText(propertyName));
        this.textArea.setFont(font);
        this.textArea.setBackground(EditorTheme.getInstance().background);

        this.pack();
        this.setLocationRelativeTo(frame);
    }

    public final void apply() {
        String value = this.textArea.getText().trim();
        SetPropertyCommand cmd;
        // Blank input clears the property with null. Otherwise, leading and trailing whitespace,
        // including blank lines, is removed before storing.
        if (value != null && value.length() != 0) {
            cmd = new SetPropertyCommand(this.element, this.propertyName,
                                         value);
        } else {
            cmd = new SetPropertyCommand(this.element, this.propertyName, null);
        }
        // The command runs before dispose, so the change is made even though the dialog closes
        // right after.
        this.element.getTemplate().getCommandManager().execute(cmd);
        this.dispose();
    }
}
