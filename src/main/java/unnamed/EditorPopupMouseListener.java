/*
 * Shows the editor's right-click popup at the pointer. Both press and release are checked because
 * platforms differ on which one reports isPopupTrigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EditorPopupMouseListener extends MouseAdapter {
    private CodeEditor editor;

    EditorPopupMouseListener(CodeEditor editor) {
        this.editor = editor;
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
            this.editor.getRightClickPopup().show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }
}
