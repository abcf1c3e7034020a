package unnamed;

/**
 * Manages the selection of elements.
 */
final class SelectionManager {
    private TemplateEditor owner;

    /**
     * The number of elements that are currently selected.
     */
    private int count;

    SelectionManager(TemplateEditor editor) {
        owner = editor;
        count = 0;
    }

    /**
     * Clear any existing selections.
     */
    public final void clear() {
        // Every element is visited rather than only selected ones, so count is reset even if it
        // had drifted from the view's state.
        for (int i = 0, size = owner.view.elements.count; i < size; i++)
            setSelected(i, false);
        count = 0;
    }

    /**
     * Select the element at the given index.
     *
     * @param index the index of the element to select
     */
    public final void select(int index) {
        setSelected(index, true);
    }

    /**
     * Toggle the selection state of the element at the given index.
     *
     * @param index the index of the element to toggle
     */
    public final void toggle(int index) {
        setSelected(index, !owner.view.isSelected(index));
    }

    /**
     * Query the selection state of the element at the given index.
     *
     * @param index the index of the element to query
     *
     * @return true if the element is selected
     */
    public final boolean isSelected(int index) {
        // A negative index, such as a failed hit test returning -1, counts as not selected instead
        // of reaching the view.
        if (index >= 0)
            return owner.view.isSelected(index);
        return false;
    }

    /**
     * Set the selection state of the element at the given index.
     *
     * @param index    the index of the element to set the selection state of
     * @param selected the new selection state of the element
     */
    public final void setSelected(int index, boolean selected) {
        // Count changes only on a real state change, so selecting an already selected element
        // twice leaves it unchanged.
        boolean oldSelected = isSelected(index);
        if (oldSelected && !selected) {
            count--;
            // Count must never go negative; a mismatch between count and the view's flags would
            // trip this.
            assert count >= 0;
        } else if (!oldSelected && selected)
            count++;
        owner.view.setSelected(index, selected);
    }
}
