/*
 * Window listener that closes the owning frame when a close is requested, but only while the given
 * editor panel sits directly in that frame's content pane.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ClosingWindowAdapter extends WindowAdapter {
    private EditorPanel panel;
    private ViewFrame owner;

    ClosingWindowAdapter(ViewFrame frame, EditorPanel panel) {
        this.owner = frame;
        this.panel = panel;
    }

    public final void windowClosing(WindowEvent e) {
        if (this.panel.getParent() == this.owner.getContentPane()) {
            this.owner.close();
        }
    }
}
