package unnamed;

import java.util.EventListener;

/**
 * Receives change notifications from a ChoiceModel; the model calls listeners in reverse order of
 * registration.
 */
public interface ChoiceListener extends EventListener {
    /**
     * Invoked when the model's delay value has been set, even if it did not change.
     */
    void delayChanged(ChoiceModel m);

    /**
     * Invoked when the transitions of the model have changed, state of the panel isn't
     * guaranteed to be up to date.
     */
    void modelChanged(ChoiceModel m);

    /**
     * Invoked when any parameters controlling rendering size has changed.
     */
    void sizeChanged();

    /**
     * Invoked when choice has been selected.
     */
    void selectionChanged();
}
