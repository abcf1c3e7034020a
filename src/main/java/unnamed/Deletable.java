package unnamed;

/**
 * A component that can delete what is selected in it.
 */
public interface Deletable {
	/**
	 * Deletes what is selected in this component, which keeps its own selection.
	 */
	void deleteSelection();
}
