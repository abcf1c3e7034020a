/*
 * Relays events from the wrapped ElementTreeModel to the FilteredTreeModel's listeners. Structure
 * changes always pass, node changes pass only when the indices check out, and insertions and
 * removals are not relayed.
 */
package unnamed;

import java.util.Arrays;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

final class TreeModelForwarder implements TreeModelListener {
    private FilteredTreeModel model;

    TreeModelForwarder(FilteredTreeModel model) {
        this.model = model;
    }

    public final void treeNodesChanged(TreeModelEvent e) {
        // Drops events whose index array points past the children array; indices {0, 3} with two
        // children are not forwarded.
        if (Arrays.stream(e.getChildIndices()).allMatch((i) -> {
            return i < e.getChildren().length;
        })) {
            TreeModelListener[] listeners;
            int listenerLen = (listeners = this.model.listeners.getListeners(TreeModelListener.class)).length;

            for(int i = 0; i < listenerLen; ++i) {
                listeners[i].treeNodesChanged(e);
            }
        }

    }

    public final void treeNodesInserted(TreeModelEvent e) {
    }

    public final void treeNodesRemoved(TreeModelEvent e) {
    }

    public final void treeStructureChanged(TreeModelEvent e) {
        this.model.fireStructureChanged(e);
    }
}
