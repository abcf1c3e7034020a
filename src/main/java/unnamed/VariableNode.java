package unnamed;

/**
 * A tree node implementation based on {@link TraceTreeNode} modified to 1) preserve
 * <code>expression</code> information about nodes parsed from an input string, and 2)
 * correctly overrides the {@link #toString()} method to display the semantic representation.
 */
public final class VariableNode extends TraceTreeNode {
    /** optional internal user-defined expression */
    private String expression = null;

    /**
     * Creates a new <strong>leaf</strong> node with the given label.
     *
     * @param label label the tree node should use for display
     */
    public VariableNode(String label) {
        super(label);
    }

    /**
     * Creates a new <strong>leaf</strong> node with the given label and underlying
     * {@link NodeKind kind}.
     *
     * @param label label the tree node should use for display
     */
    public VariableNode(String label, NodeKind kind) {
        super(label, kind);
    }

    /**
     * Overrides the underlying node expression with a tree node parsed from an input
     * string. The <code>flagged</code> boolean should be set to <code>true</code> if the
     * expression is invalid or somehow undesired for the current setup of the tool.
     *
     * @param expression expression represented by the corresponding node
     * @param flagged whether to highlight this node in the tree view
     */
    public final void setExpression(String expression, boolean flagged) {
        this.expression = expression;
        this.expanded = flagged;
    }

    /**
     * Returns <code>true</code> if this node has a previous call to
     * {@link #setExpression(String, boolean)} where flagged was set to true. Parent nodes
     * will be flagged according to their children.
     *
     * @return whether the tree should diplay this node as invalid
     */
    @Override
    public final boolean isAnyExpanded() {
        return expanded;
    }

    /**
     * Private method used to build a semantic representation for the {@link #toString()}
     * method.
     *
     * @return generated node expression
     */
    private String buildExpression() {
        // if an expression was previously assigned through setExpression, use that
        if (expression != null) // may be flagged true depending on user input parser
            return expression;

        // build (but limit expression length)
        final StringBuilder text = new StringBuilder(" = {");
        // Lists at most 128 children, so wide arrays stay readable; the rest become ",...".
        final int max = Math.min(128, getChildCount());
        // A derived expression is flagged only if one of its listed children is flagged, so a
        // stale flag is cleared first.
        expanded = false;
        for (int i = 0; i < max; i++) {
            // Assumes every child is a VariableNode; any other node type fails this cast.
            final VariableNode child = (VariableNode) this.getChildAt(i);

            expanded |= child.isAnyExpanded();

            // recursive call to construct the complete expression
            final String childExpression;
            if ((childExpression = child.buildExpression()) != null) {
                final String trimmed = childExpression.trim();
                // A child string such as "x = 5" is trimmed to the text after its first space,
                // here "= 5".
                text.append(trimmed.substring(trimmed.indexOf(' ') + 1).trim());
                // No comma after the last listed child, so "{1,2}" rather than "{1,2,}".
                if (i < max - 1)
                    // separate nodes with comma
                    text.append(",");
            }
        }
        if (this.getChildCount() > max)
            // limit
            text.append(",...");
        text.append("}");

        return text.toString();
    }

    /**
     * Returns the string representation of this node which is to be used when displayed
     * in the tree view.
     *
     * @return node representation
     */
    @Override
    public final String toString() {
        // An explicit expression wins over the derived one and is shown for any node kind.
        if (expression != null)
            return name + expression;
        // assume variable
        if (type == NodeKind.Variable)
            return name + buildExpression();
        // assume internal node
        return name;
    }
}
