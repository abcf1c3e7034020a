/*
 * Holds a single value and tells PropertyChangeListeners when it is replaced, naming each event
 * after a ChangeType. Listeners can subscribe to every event or only to one type's name.
 * Subclasses can call fireChange to re-announce the current value.
 */
package unnamed;

import com.uppaal.plugin.Repository;
import com.uppaal.plugin.Repository.ChangeType;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ObservableRepository<T> implements Repository<T>
{
	private final PropertyChangeSupport changeSupport;
	private String name;
	private T value;
	
	public ObservableRepository(String name)
	{
		changeSupport = new PropertyChangeSupport(this);
		this.name = name;
	}
	
	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public T get()
	{
		return value;
	}

	@Override
	public void put(T value)
	{
		// Only checked when JVM assertions are on; callers are expected to be on the Swing event
		// thread.
		assert(EventQueue.isDispatchThread());

		// Compares references, so putting the same object again fires nothing. An equal but
		// distinct non-null object is stored, but PropertyChangeSupport suppresses the event
		// because old and new are equal.
		if(this.value != value) {
			Object old = this.value;
			this.value = value;
			changeSupport.firePropertyChange(ChangeType.REPLACED.name(), old, this.value);
		}
	}	

	@Override
	public void addListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void addListener(ChangeType type, PropertyChangeListener listener)
	{
		// Such a listener hears only events whose name equals type.name().
		changeSupport.addPropertyChangeListener(type.name(), listener);
	}

	@Override
	public void removeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void removeListener(ChangeType type, PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(type.name(), listener);
	}
	
	/** Send a fake property change event to update any listeners with whatever we currently have. */
	protected final void fireChange(ChangeType type)
	{
		// Because the old value is null, PropertyChangeSupport always delivers this event, even
		// when the value is also null.
		changeSupport.firePropertyChange(type.name(), null, value);
	}

}
