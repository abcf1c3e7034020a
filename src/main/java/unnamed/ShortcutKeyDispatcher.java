/*
 * Key dispatcher for the owning frame that examines only key presses. It opens find or replace for
 * the Ctrl+Shift shortcuts and closes the frame on Escape. A true result consumes the event.
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

/**
 * Handles the find (Ctrl+Shift+F) and replace (Ctrl+Shift+R) shortcuts and
 * closes the frame when Escape is pressed.
 */
final class ShortcutKeyDispatcher implements KeyEventDispatcher {
    private ViewFrame owner;

    ShortcutKeyDispatcher(ViewFrame frame) {
        this.owner = frame;
    }

    public final boolean dispatchKeyEvent(KeyEvent e) {
        // Key releases and typed events return false, so they continue through normal dispatch.
        if (e.getID() != KeyEvent.KEY_PRESSED) {
            return false;
        } else {
            boolean handled = false;
            // Alt must be up, so Ctrl+Alt+Shift+F does not open find.
            if (e.isShiftDown() && e.isControlDown() && !e.isAltDown()) {
                if (e.getKeyCode() == KeyEvent.VK_F) {
                    this.owner.finder.showFind(true , null);
                    handled = true;
                } else if (e.getKeyCode() == KeyEvent.VK_R) {
                    this.owner.finder.showReplace(true);
                    handled = true;
                }
            }

            // Escape is checked regardless of modifiers, so Ctrl+Escape also closes the frame.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                this.owner.close();
                handled = true;
            }

            return handled;
        }
    }
}
