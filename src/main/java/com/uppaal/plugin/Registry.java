package com.uppaal.plugin;

import java.beans.PropertyChangeListener;
import java.util.Set;

/**
 * Repositories and services by name, handed to plugins; listeners hear of published and retracted
 * repositories.
 */
public interface Registry
{
	Repository<?> publish(Repository<?> repository);

	Repository<?> retract(String repositoryName);

	Repository<?> getRepository(String repositoryName);

	Set<String> getRepositoryNames();

	/**
	 * A listener added with a name hears only events of that property name; one added without a
	 * name hears them all.
	 */
	void addListener(PropertyChangeListener listener);

	void addListener(String name, PropertyChangeListener listener);

	void removeListener(PropertyChangeListener listener);

	void removeListener(String name, PropertyChangeListener listener);

	/**
	 * Services are kept by name apart from the repositories.
	 */
	void publishService(String name, Service service);

	Service getService(String name);
}
