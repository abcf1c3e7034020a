package unnamed;

import com.uppaal.engine.Range;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;
import com.uppaal.model.system.concrete.Limit;

import java.awt.EventQueue;

import javax.swing.event.EventListenerList;

/**
 * Data model for a {@link TransitionChoicePanel}.
 * <p/>
 * All operations must be performed on the EDT.
 */
public final class ChoiceModel {
    /** next delay choice */
    double delay;
    /** jobs registered on the model */
    ConcreteTransitionDelays[] transitions;
    /** limit state */
    Limit limit;
    /** selected index, or -1 */
    int selectedIndex;
    private final EventListenerList listeners = new EventListenerList();

    /**
     * When assertions are on, every public mutator checks it runs on the EDT.
     */
    static boolean assertionsDisabled = !ChoiceModel.class.desiredAssertionStatus();

    public ChoiceModel() {
        selectedIndex = -1;
        delay = 0.0d;
        transitions = new ConcreteTransitionDelays[0];
        limit = new Limit();
    }

    /**
     * Sets <code>delay</code> value, firing a change event, and forcing selection to -1
     * if the value lies outside the ranges of the selected transition.
     *
     * @param value delay value to target
     * @return whether the value fits the selected transition
     */
    public final boolean setDelay(double value) {
        if (!assertionsDisabled && !EventQueue.isDispatchThread())
            throw new AssertionError();

        // NaN and infinities are rejected before any state changes.
        if (!Double.isFinite(value))
            throw new RuntimeException("Invalid delay supplied");

        // snap to the closest range of the selected transition
        int i = this.selectedIndex;
        if (i >= 0 && i < this.transitions.length) {
            final ConcreteTransitionDelays job = this.transitions[i];

            // A value within 0.001 of the closest range's end is snapped onto it; anything further
            // clears the selection.
            if (!job.getRanges().contains(value)) {
                final Range closest;
                closest = job.getRanges().getClosestRange(value);

                // applying if start/end point of selected range
                if (Math.abs(closest.start - value) < .001) {
                    value = closest.start;
                } else if (Math.abs(value - closest.end) < .001) {
                    value = closest.end;
                } else {
                    // no possible assignment
                    this.selectIndex(-1);
                    // The delay is still stored and announced even when it fits no range.
                    this.delay = value;
                    this.fireDelayChanged();

                    return false;
                }
            }
        }

        this.delay = value;
        this.fireDelayChanged();
        return true;
    }

    /**
     * Sets jobs available for selection.
     *
     * @param jobs updated state jobs
     */
    public final void setTransitions(final ConcreteTransitionDelays[] jobs) {
        if (!assertionsDisabled && !EventQueue.isDispatchThread())
            throw new AssertionError();

        // Listeners see the new transitions before the selection is cleared, and the clear fires
        // even if it was already -1.
        this.transitions = jobs;
        this.fireModelChanged();
        this.selectIndex(-1); // force notification of change
    }

    /**
     * Selects the given index, notifying listeners about the change.
     *
     * @param i job index to select, or -1.
     */
    public final void selectIndex(final int i) {
        if (!assertionsDisabled && !EventQueue.isDispatchThread())
            throw new AssertionError();
        // allow -1 to force firing events
        if (i >= this.transitions.length)
            throw new IndexOutOfBoundsException("Selected invalid index");

        selectedIndex = i;
        this.fireSelectionChanged();
    }

    /**
     * Selects displayed index based on available transitions.
     *
     * @param edges an already generated {@link SystemEdgeSelect}[], or a set of length 0
     */
    public final void selectEdges(final SystemEdgeSelect[] edges) {
        if (!assertionsDisabled && !EventQueue.isDispatchThread())
            throw new AssertionError();

        if (edges == null)
            throw new NullPointerException(
                    "Received null pointer instead of edges");

        // An empty edge set clears the selection instead of searching.
        if (edges.length == 0) {
            this.selectIndex(-1);
            return;
        }

        // search for edge set in transitions
        int counter = 0;
        for (final ConcreteTransitionDelays transition : this.transitions) {
            if (SystemEdgeSelect.isSame(transition.getEdges(), edges)) {
                this.selectIndex(counter);
                return;
            }

            counter++;
        }

        // A non-empty edge set must match some transition; otherwise this throws and the selection
        // is unchanged.
        throw new RuntimeException("Could not find transition");
    }

    /**
     * Adds choice even listener.
     *
     * @param l event listener
     */
    public final void addListener(final ChoiceListener l) {
        this.listeners.add(ChoiceListener.class, l);
    }

    /**
     * Fires delay changed events to all event listeners associated with the selected
     * model.
     * <p/>
     * Listeners must be notified in reverse order according to the Swing event
     * specification.
     */
    private void fireDelayChanged() {
        final Object[] listeners = this.listeners.getListenerList();
        // The list holds class and listener pairs, so stepping back by 2 from the end calls the
        // newest listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChoiceListener.class)
                ((ChoiceListener) listeners[i + 1]).delayChanged(this);
        }

    }

    /**
     * Fires size changed events to all event listeners associated with the selected model.
     * <p/>
     * Listeners must be notified in reverse order according to the Swing event
     * specification.
     */
    final void fireSizeChanged() {
        final Object[] listeners = this.listeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChoiceListener.class)
                ((ChoiceListener) listeners[i + 1]).sizeChanged();
        }

    }

    /**
     * Fires model changed events to all event listeners associated with the selected
     * model.
     * <p/>
     * Listeners must be notified in reverse order according to the Swing event
     * specification.
     */
    private void fireModelChanged() {
        final Object[] listeners = this.listeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChoiceListener.class)
                ((ChoiceListener) listeners[i + 1]).modelChanged(this);
        }

    }

    /**
     * Fires selection changed events to all event listeners associated with the selected
     * model.
     * <p/>
     * Listeners must be notified in reverse order according to the Swing event
     * specification.
     */
    private void fireSelectionChanged() {
        final Object[] listeners = this.listeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChoiceListener.class)
                ((ChoiceListener) listeners[i + 1]).selectionChanged();
        }

    }
}
