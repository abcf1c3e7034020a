package unnamed;

import com.uppaal.model.core2.Element;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The element selected in the system tree and the editor; listeners hear every change of it.
 */
public final class ElementFilter {
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	Object selected;

	public void setSelected(Element element) {
		Object old = selected;
		selected = element;
		// PropertyChangeSupport stays silent when the old and new values are equal and non-null.
		// Selecting the same element again tells nobody.
		changeSupport.firePropertyChange("selected", old, element);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}
}
