package com.uppaal.plugin;

import java.beans.PropertyChangeListener;

/**
 * A named slot holding one value that plugins and tabs share; listeners hear of changes by kind.
 */
public interface Repository<T>
{
	/** Kind of change, used as the property name of the change events. */
	enum ChangeType { UPDATED, REPLACED }

	String getName();

	T get();

	/**
	 * Replaces the held value.
	 */
	void put(T value);

	void addListener(PropertyChangeListener listener);

	/**
	 * A listener added with a kind hears only that kind; one added without a kind hears both.
	 */
	void addListener(ChangeType type, PropertyChangeListener listener);

	void removeListener(PropertyChangeListener listener);

	void removeListener(ChangeType type, PropertyChangeListener listener);
}
