package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

final class DeleteAction extends AbstractAction {
    private EditActions editor;

    DeleteAction(EditActions editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Text components delete by replacing the selection with an empty string; other deletable
        // components remove their own selection.
        if (this.editor.component instanceof JTextComponent) {
            ((JTextComponent)this.editor.component).replaceSelection("");
        } else if (this.editor.component instanceof JEditTextArea) {
            ((JEditTextArea)this.editor.component).setSelectedText("");
        } else if (this.editor.component instanceof Deletable) {
            ((Deletable)this.editor.component).deleteSelection();
        }

    }
}
