/*
 * A popup menu action that, when fired, starts in-place editing of the tree node at the path
 * captured when the menu was built, using the popup listener's tree.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

final class EditNameAction extends AbstractAction {
    private TreePath path;
    private TreePopupListener listener;

    EditNameAction(TreePopupListener listener, String name, TreePath path) {
        super(name);
        this.listener = listener;
        this.path = path;
    }

    public final void actionPerformed(ActionEvent e) {
        listener.tree.startEditingAtPath(path);
    }
}
