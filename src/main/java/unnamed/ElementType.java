package unnamed;

/**
 * The kinds of elements of a timed-automaton diagram: handler keys, hit-test filters and, in this
 * order, the drawing layers.
 */
public enum ElementType {
	TRANSITION,
	LOCATION,
	BRANCH_POINT,
	STATENAME,
	INVARIANT,
	EXPONENTIALRATE,
	SELECT,
	GUARD,
	SYNC,
	ASSIGNMENT,
	PROBABILITY,
	COMMENTS
}
