/*
 * Turns a property change on a document element into a tree nodes-changed event for the element
 * that owns the property, so only that node is redrawn. No event is fired when the model does not
 * list the owner as a child of its parent, that is, when the index is -1.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Property;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

final class PropertyTreeListener extends AbstractEventListener {
    private ElementTreeModel model;

    PropertyTreeListener(ElementTreeModel model) {
        this.model = model;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        Element propertyParent = property.getParent();

        Element grandParent = propertyParent.getParent();

        Object[] children = new Object[1];
        children[0] = propertyParent;
        int[] index = new int[1];
        index[0] = model.getIndexOfChild(grandParent, propertyParent);

        if (index[0] != -1) {
            // The path holds only the grandparent, which serves as the event's parent path; the
            // single changed child is the property's owner at its index.
            TreeModelEvent event = new TreeModelEvent(this, new TreePath(grandParent), index, children);
            model.fireTreeNodesChanged(event);
        }
    }
}
