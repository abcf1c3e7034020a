/*
 * Sets the inspector's window title to the new value of every property change it hears, whatever
 * the property's name; a null value gives an empty title.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Property;

/**
 * Shows the document name ("#name") as the window title.
 */
final class StatusListener extends AbstractEventListener {
	private final SystemInspector inspector;

	StatusListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
		this.inspector.setTitle(newValue == null ? "" : newValue.toString());
	}
}
