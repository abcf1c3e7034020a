/*
 * Dialog that edits one named property of an element through a single text field. The field starts
 * with the property's current text. apply writes the trimmed entry back as one command on the
 * element's template, then closes the dialog.
 */
package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.SetPropertyCommand;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Dialog for editing a single-line property of an element.
 *
 */
@ComponentNames(names = {"editorPanel", "textField", "okTextButton",
                  "cancelTextButton"})
public final class LineEditorDialog extends ElementEditorDialog {

    private JTextField textField;
    private String propertyName;

    public LineEditorDialog(JFrame frame, Element element, String title,
                            String propertyName) {
        super(frame, element, title, "xml/LineEditor.xml");

        this.propertyName = propertyName;
        this.textField.setText(getPropertyText(propertyName));

        this.setResizable(false);
        this.pack();
        this.setLocationRelativeTo(frame);
    }

    public final void apply() {
        String value = this.textField.getText().trim();
        SetPropertyCommand cmd;
        // A blank entry stores null for the property, not an empty string; "  x " is stored as
        // "x".
        if (value != null && value.length() != 0) {
            cmd = new SetPropertyCommand(this.element, this.propertyName, value);
        } else {
            cmd = new SetPropertyCommand(this.element, this.propertyName, null);
        }
        this.element.getTemplate().getCommandManager().execute(cmd);
        this.dispose();
    }

}
