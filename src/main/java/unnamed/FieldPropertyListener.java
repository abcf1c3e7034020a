/*
 * Mirrors model changes into a HighlightingTextField. A change of the bound property replaces the
 * text and drops the errors, unless the field itself made it. An '#errors' change on a
 * sub-property of the bound element stores the new list. The error style is refreshed after every
 * event.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Property;

import java.util.List;

final class FieldPropertyListener extends AbstractEventListener {
    private HighlightingTextField owner;

    FieldPropertyListener(HighlightingTextField field) {
        this.owner = field;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        if (this.owner.element == property.getParent() && this.owner.propertyName.equals(name) && !this.owner.editingFromField) {
            this.owner.setTextSilently(newValue.toString());
            this.owner.errors = null;
        } else if (property.getParent().getParent() == this.owner.element && "#errors".equals(name)) {
            this.owner.errors = (List)newValue;
        }
        this.owner.updateErrorStyle();
    }
}
