/*
 * Dialog for editing an instance line's name and comments. The constructor fills both inputs from
 * the element's properties. apply writes the trimmed texts back as two property commands, runs
 * them in a single execute call on the template's command manager, then closes the dialog.
 */
package unnamed;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.Element;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@ComponentNames(
    names = {"editorPanel", "nameControl", "comments", "okTextButton", "cancelTextButton"}
)
public final class InstanceLineEditor extends ElementEditorDialog {
    private JTextField nameControl;
    private JTextArea comments;

    public InstanceLineEditor(JFrame frame, Element element) {
        this(frame, element, "Edit");
    }

    private InstanceLineEditor(JFrame frame, Element element, String title) {
        super(frame, element, title, "xml/InstanceLineEditor.xml");
        // nameControl and comments are never assigned in this class yet are used right after super
        // returns, so they must already be set by then; the annotation lists the same names.
        this.registerInput(this.comments);
        this.nameControl.setText(this.getPropertyText("name"));
        this.comments.setText(this.getPropertyText("comments"));
        this.pack();
        this.setLocationRelativeTo(frame);
    }

    @Override
    public final void apply() {
        Command[] commands = new Command[]{this.propertyCommand("name", this.nameControl.getText().trim()), this.propertyCommand("comments", this.comments.getText().trim())};
        this.element.getTemplate().getCommandManager().execute(commands);
        this.dispose();
    }
}
