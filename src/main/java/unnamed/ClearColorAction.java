/*
 * Action that, when fired, asks the owning popup menu to apply a null color instead of a chosen
 * one.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearColorAction extends AbstractAction {
    private PopupMenuBase owner;

    ClearColorAction(PopupMenuBase owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // Applies a null color.
        owner.applyColor(null);
    }
}
