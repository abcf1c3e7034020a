/*
 * Tree node with a name and a NodeKind that also keeps its children in a map keyed by name, so a
 * child or a path of names can be found without scanning. add, insert and removeAllChildren keep
 * the map and the tree's own child list in step, and isLeaf answers from the map. A node counts as
 * expanded if it or any descendant is, and collapsing a node collapses everything below it.
 */
package unnamed;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TraceTreeNode extends DefaultMutableTreeNode
{

    protected boolean expanded = false;
    protected NodeKind type = NodeKind.Variable;
    protected final String name;

    /**
     * Keyed by child name; a second child with the same name replaces the first here, though both
     * stay in the tree.
     */
    private final HashMap children;

    public TraceTreeNode(String nodeName)
    {
        children = new HashMap();
        name = nodeName;
        type = NodeKind.Variable;
    }

    public TraceTreeNode(String nodeName, NodeKind nodeType)
    {
        children = new HashMap();
        name = nodeName;
        type = nodeType;
    }

    public final String getName()
    {
        return name;
    }

    /**
     * Recurses over the map, so it visits each distinct name once.
     */
    public boolean isAnyExpanded()
    {
        if (expanded)
	    return true;

        for( Object child : children.values() )
        {
            TraceTreeNode p = (TraceTreeNode) child;
            if (p.isAnyExpanded()) return true;
        }

        return false;
    }

    /**
     * Expanding touches only this node; collapsing also collapses every descendant.
     */
    public final void setExpanded(boolean value)
    {
        expanded = value;
        if (!expanded)
            for( Object child : children.values() )
            {
                TraceTreeNode p = (TraceTreeNode) child;
                p.setExpanded(false);
            }
    }

    public final NodeKind getType()
    {
        return type;
    }

    
    @Override
    public void removeAllChildren()
    {
	children.clear();
	super.removeAllChildren();
    }
    
    @Override
    public void add(MutableTreeNode node)
    {
	// A child that is not a TraceTreeNode throws ClassCastException before anything changes, and
	// null is kept out of the map.
	TraceTreeNode item = (TraceTreeNode) node;
        if (item != null)
            children.put(item.name, item);
        super.add(node);
    }

    @Override
    public void insert(MutableTreeNode node, int pos)
    {
	TraceTreeNode item = (TraceTreeNode) node;
        if (item != null)
            children.put(item.name, item);
        super.insert(node, pos);
    }

    public final TraceTreeNode getChild(String path)
    {
        return (TraceTreeNode) children.get(path);
    }

    /**
     * parts[0] must match this node's name and the rest name successive children. ["root","a","b"]
     * on node root returns grandchild b, or null if any name is missing; a single part returns
     * this node.
     */
    public final TraceTreeNode getChildByPath(String[] parts)
    {
        if (parts.length == 0 || parts[0] == null || !parts[0].equals(name))
            return null;
        TraceTreeNode t = this;
        for (int j = 1; j < parts.length; j++)
            if ((t = t.getChild(parts[j])) == null)
                break;

        return t;
    }

    @Override
    public String toString()
    {
	return name;
    }
    
    /**
     * A leaf exactly when no child has been added through add or insert since the last clear.
     */
    @Override
    public boolean isLeaf()
    {
        return children.isEmpty();
    }
}
