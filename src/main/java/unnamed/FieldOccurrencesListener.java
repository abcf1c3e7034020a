package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Property;

import java.util.List;

/**
 * Replaces the occurrence highlights with the new result list; null clears them.
 */
final class FieldOccurrencesListener extends AbstractEventListener {
    private HighlightingTextField owner;

    FieldOccurrencesListener(HighlightingTextField field) {
        this.owner = field;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        // The listener sits on the prototype, so it hears the results of every element's property.
        if (property.getParent().getParent() == this.owner.element)
            this.owner.setHighlights((List)newValue);
    }
}
