/*
 * Shows the field's popup menu at the pointer. Both press and release are checked because
 * platforms differ on which one reports isPopupTrigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FieldPopupMouseListener extends MouseAdapter {
    private HighlightingTextField owner;

    FieldPopupMouseListener(HighlightingTextField field) {
        this.owner = field;
    }

    @Override
    public final void mouseReleased(MouseEvent evt) {
        this.showPopupIfTriggered(evt);
    }

    @Override
    public final void mousePressed(MouseEvent evt) {
        this.showPopupIfTriggered(evt);
    }

    private void showPopupIfTriggered(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            this.owner.popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }
}
