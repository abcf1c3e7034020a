package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Property;

/**
 * Refreshes a node in the view when one of its properties changes.
 */
final class NodeBoundsListener extends AbstractEventListener {
	private final AbstractNodeRenderer owner;

	NodeBoundsListener(AbstractNodeRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
		// Any property change refreshes the element that holds it, whatever its name or values.
		owner.refreshElement(property.getParent());
	}
}
