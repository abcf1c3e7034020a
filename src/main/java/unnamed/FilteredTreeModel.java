/*
 * Presents a read-only, filtered view of an ElementTreeModel. An element is shown only if it or
 * some descendant has grouped error ranges. Each element's own ranges are appended as extra
 * children after its filtered element children. groupByParent sets the ranges and fires a
 * structure refresh. Until it is called, the root shows no children. Every TreeModel query
 * recomputes children from the wrapped model, so only the grouping is stored. Events from the
 * wrapped model reach this model's listeners through TreeModelForwarder.
 */
package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.plugin.Repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Read-Only wrapper for an {@link ElementTreeModel} that filters the elements
 * of ElementTreeModel and allows adding additional children.
 *
 */
public final class FilteredTreeModel implements TreeModel {
    /**
     * Package-visible so TreeModelForwarder can notify these listeners directly.
     */
    EventListenerList listeners = new EventListenerList();
    /**
     * Error ranges keyed by the element they belong to; this key set drives both filtering and the
     * extra range children.
     */
    private Map<Object, List<ErrorRange>> children = new HashMap<>();

    private ElementTreeModel model;

    public FilteredTreeModel(Repository repo, ElementFilter filter) {
        this.model = new ElementTreeModel(repo, filter);
        this.model.addTreeModelListener(new TreeModelForwarder(this));
    }

    /**
     * Walks parent links up from the range's element, collecting elements until it reaches the
     * root or an element without a parent, which is not added. It then replays them root-first and
     * appends the range. Example: a range on C whose parent is B, whose parent is root A, collects
     * [C, B], so the path is A, B, C, range.
     */
    public final TreePath pathOf(ErrorRange range) {
        Element element = range.getElement();

        ArrayList path;
        for(path = new ArrayList();
            element != this.getRoot() && element.getParent() != null;
            element = element.getParent()) {
            path.add(element);
        }

        TreePath p = new TreePath(this.getRoot());

        for(int i = path.size() - 1; i >= 0; --i) {
            p = p.pathByAddingChild(path.get(i));
        }

        return p.pathByAddingChild(range);
    }

    /**
     * <p>
     *     Takes a list of error ranges and groups them by their element,
     *     force-refreshing the view. Previously grouped ranges are dropped.
     * </p>
     * @param errors    The error ranges to group.
     * @return      The error ranges grouped by their element.
     */
    public final Map<Object, List<ErrorRange>> groupByParent(List<ErrorRange>
                                                                     errors) {
        // Clearing first means ranges from an earlier call are replaced rather than added to.
        this.children.clear();
        Iterator<ErrorRange> it = errors.iterator();

        while(it.hasNext()) {
            ErrorRange e = it.next();
            Element element = e.getElement();
            // Ranges on the same element, duplicates included, are appended in input order under
            // one key.
            children.putIfAbsent(element, new ArrayList<>());
            children.get(element).add(e);
        }

        // A structure change at the root makes views re-query the whole tree, since any element
        // may have gained or lost visibility.
        this.fireStructureChanged(new TreeModelEvent(this, new TreePath(this.getRoot())));

        // Returns the live grouping map itself, so changing it changes what the tree shows without
        // firing an event.
        return this.children;
    }

    @Override
    public final Object getRoot() {
        return this.model.getRoot();
    }

    /**
     * Error ranges and other non-element nodes have no children. An element's children are those
     * of its wrapped-model children that pass hasMatchingDescendant, in wrapped-model order,
     * followed by its own ranges.
     */
    private List<Object> childrenOf(Object node) {
        if (!(node instanceof Element))
            return Collections.emptyList();
        else {
            List<Object> filtered = new ArrayList<>();
            Iterator<Element> it = ElementTreeModel.childrenOf(node).iterator();
            while(it.hasNext()) {
                Element c = it.next();
                if (this.hasMatchingDescendant(c)) {
                    filtered.add(c);
                }
            }

            List<ErrorRange> extra;
            if ((extra = this.children.get(node)) != null) {
                filtered.addAll(extra);
            }

            return filtered;
        }
    }

    /**
     * Recursive: true if this element has ranges or any wrapped-model descendant does; with no
     * match, the whole subtree is walked on every query.
     */
    private boolean hasMatchingDescendant(Element element) {
        return this.children.containsKey(element) ?
                true :
                ElementTreeModel.childrenOf(element)
                        .stream().anyMatch(this::hasMatchingDescendant);
    }

    @Override
    public final Object getChild(Object parent, int index) {
        // The index refers to the filtered list, so the same index can name a different child
        // after groupByParent.
        return this.childrenOf(parent).get(index);
    }

    @Override
    public final int getChildCount(Object parent) {
        return this.childrenOf(parent).size();
    }

    @Override
    public final boolean isLeaf(Object node) {
        // Error ranges and elements with no visible children or ranges both count as leaves.
        return this.childrenOf(node).size() == 0;
    }

    @Override
    public final void valueForPathChanged(TreePath path, Object
            newValue) { /* read only! */ }

    @Override
    public final int getIndexOfChild(Object parent, Object child) {
        // Returns -1 when the child is not in the current filtered list.
        return this.childrenOf(parent).indexOf(child);
    }

    @Override
    public final void addTreeModelListener(TreeModelListener l) {
        this.listeners.add(TreeModelListener.class, l);
    }

    @Override
    public final void removeTreeModelListener(TreeModelListener l) {
        this.listeners.remove(TreeModelListener.class, l);
    }

    /**
     * Sends treeStructureChanged to each registered listener; both groupByParent and the forwarder
     * call this.
     */
    final void fireStructureChanged(TreeModelEvent e) {
        TreeModelListener[] listeners;
        int listenerLen = (listeners = this.listeners.getListeners
                (TreeModelListener.class)).length;

        for(int i = 0; i < listenerLen; ++i) {
            listeners[i].treeStructureChanged(e);
        }
    }
}
