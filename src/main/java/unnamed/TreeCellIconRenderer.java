package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A class renderer for the variable tree which attaches icons to nodes to make the
 * variable labels prettier.
 */
final class TreeCellIconRenderer extends DefaultTreeCellRenderer {
    /**
     * Draws process nodes with the shared timed icon and all other nodes with no icon.
     */
    @Override
    public final Component getTreeCellRendererComponent(final JTree tree,
            final Object value, final boolean sel, final boolean expanded,
            final boolean leaf, final int row, final boolean hasFocus) {
        // ensure super is called as components are reused
        final JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value,
                sel, expanded, leaf, row, hasFocus);

        // Assumes every value in the tree is a TraceTreeNode; any other value fails this cast.
        final TraceTreeNode node = (TraceTreeNode) value;

        // set icon based on node type
        if (node.getType() == NodeKind.Process)
            label.setIcon(VariableTree.timedIcon);
        else
            label.setIcon(null);
        // The renderer returns itself, as it is the same label that super configured.
        return this;
    }
}
