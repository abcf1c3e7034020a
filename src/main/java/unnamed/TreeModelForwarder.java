package unnamed;

import java.util.Arrays;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

final class TreeModelForwarder implements TreeModelListener {
    private FilteredTreeModel model;

    TreeModelForwarder(FilteredTreeModel filteredTreeModel) {
        this.model = filteredTreeModel;
    }

    public final void treeNodesChanged(TreeModelEvent e) {
        // Change events are forwarded only when every index lies within the children array. Other
        // change events are dropped.
        if (Arrays.stream(e.getChildIndices()).allMatch((i) -> {
            return i < e.getChildren().length;
        })) {
            FilteredTreeModel target = this.model;
            TreeModelEvent event = e;
            TreeModelListener[] listeners;
            int listenerLen = (listeners = target.listeners.getListeners(TreeModelListener.class)).length;

            for(int i = 0; i < listenerLen; ++i) {
                listeners[i].treeNodesChanged(event);
            }
        }

    }

    /**
     * Insertions and removals are not forwarded.
     */
    public final void treeNodesInserted(TreeModelEvent e) {
    }

    public final void treeNodesRemoved(TreeModelEvent e) {
    }

    public final void treeStructureChanged(TreeModelEvent e) {
        // Structure changes are passed on unchanged to this model's listeners.
        this.model.fireStructureChanged(e);
    }
}
