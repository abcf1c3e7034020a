/*
 * Dialog for editing an LSC message's label text and comments. The constructor fills both text
 * areas from the element's properties. apply trims them, works out a label offset from the
 * message's end points and the text width in the message font, runs both property commands
 * together, then closes.
 */
package unnamed;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.lsc.LscElement;
import com.uppaal.model.core2.lsc.Message;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JTextArea;

@ComponentNames(
    names = {"editorPanel", "messageTextArea", "comments", "okTextButton", "cancelTextButton"}
)
public final class MessageEditor extends ElementEditorDialog {
    private JTextArea messageTextArea;
    private JTextArea comments;

    @Override
    public final int computeLabelX() {
        Message message;
        if ((message = (Message)this.element).getTarget() != null) {
            return message.getTarget().getX();
        } else {
            return message.getX();
        }
    }

    public MessageEditor(JFrame frame, Element element) {
        super(frame, element, "Edit Message", "xml/MessageEditor.xml");
        this.registerInput(this.messageTextArea);
        this.registerInput(this.comments);
        this.messageTextArea.setText(this.getPropertyText("message"));
        this.comments.setText(this.getPropertyText("comments"));
        this.pack();
        this.setLocationRelativeTo(frame);
    }

    @Override
    public final void apply() {
        Message message = (Message)this.element;
        // Example: source x 100 and label x 300 give center (100 - 300) / 2 = -100; text 40 wide
        // then gives an offset of -100 - 20 = -120.
        int center = (message.getSource().getX() - this.computeLabelX()) / 2;
        String text = this.messageTextArea.getText().trim();
        int width = LscElement.getWidth(text, (Font)this.element.getProperty("message").getPropertyValue("font"), null);
        Command[] commands = new Command[]{this.propertyCommand("message", text, center - width / 2), this.propertyCommand("comments", this.comments.getText().trim())};
        this.element.getTemplate().getCommandManager().execute(commands);
        this.dispose();
    }
}
