/*
 * Opens the editor panel's popup menu at the mouse position, relative to the clicked component,
 * when the event is the popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseListener extends MouseAdapter {
    private EditorPanel editor;

    PopupMouseListener(EditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        this.showPopupIfTriggered(event);
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        // Both press and release are checked because platforms differ in which of the two is the
        // popup trigger.
        this.showPopupIfTriggered(event);
    }

    private void showPopupIfTriggered(MouseEvent event) {
        if (event.isPopupTrigger()) {
            this.editor.popupMenu.show(event.getComponent(), event.getX(), event.getY());
        }

    }
}
