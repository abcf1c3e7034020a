package unnamed;

/**
 * The kinds of elements of a live sequence chart: handler keys, hit-test filters and, in this
 * order, the drawing layers.
 */
public enum ElementKind {
	/**
	 * The constant order is the drawing order. Reordering changes which kind lies on top and wins
	 * hit tests.
	 */
	PRECHART,
	INSTANCE,
	CONDITION,
	UPDATE,
	MESSAGE,
	MESSAGELABEL
}
