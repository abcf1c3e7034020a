/*
 * Deletes the current selection in whichever component the shared EditActions holds. Swing text
 * components and JEditTextArea have their selected text replaced by an empty string, Deletable
 * components delete their own selection, and any other component is left untouched.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

final class DeleteAction extends AbstractAction {
    private EditActions actions;

    DeleteAction(EditActions actions) {
        this.actions = actions;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (this.actions.component instanceof JTextComponent) {
            ((JTextComponent)this.actions.component).replaceSelection("");
        } else if (this.actions.component instanceof JEditTextArea) {
            ((JEditTextArea)this.actions.component).setSelectedText("");
        } else if (this.actions.component instanceof Deletable) {
            ((Deletable)this.actions.component).deleteSelection();
        }

    }
}
