package unnamed;

/**
 * Kind of a trace tree node; TraceTreeNode defaults to Variable.
 */
public enum NodeKind
{

    /**
     * Section node.
     */
    Section,
    /**
     * Process node.
     */
    Process,
    /**
     * Variable node.
     */
    Variable,
    /**
     * Constraint node.
     */
    Constraint;

    
}
