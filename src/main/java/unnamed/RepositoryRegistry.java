/*
 * Central registry of named repositories and services. The constructor publishes one
 * ObservableRepository for each RepositoryKind, and the EditorProblems one starts with an empty
 * list. Publishing or retracting a repository fires a property change named after it, so listeners
 * can follow one name or all of them. Services live in a separate map and raise no events. The
 * typed getters look up a kind's name and cast the result to ObservableRepository.
 */
package unnamed;

import com.uppaal.plugin.Registry;
import com.uppaal.plugin.Repository;
import com.uppaal.plugin.Service;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class RepositoryRegistry implements Registry
{
	private PropertyChangeSupport changeSupport;
	/**
	 * TreeMap keeps the names sorted, so getRepositoryNames iterates them alphabetically; a null
	 * name would fail, since natural ordering rejects null keys.
	 */
	private Map<String, Repository> repositories;
	private Map<String, Service> services;
	
	public RepositoryRegistry()
	{
		changeSupport = new PropertyChangeSupport(this);
		repositories = new TreeMap<String, Repository>();
		services = new TreeMap<String, Service>();
		
		publish(new ObservableRepository(RepositoryKind.EditorDocument.name()));
		publish(new ObservableRepository(RepositoryKind.EditorProblems.name()));
		// put asserts the Swing event thread, so with assertions on the registry has to be built
		// there. No listeners exist yet, so the event it fires reaches nobody.
		getEditorProblems().put(new ArrayList<>());
		publish(new ObservableRepository(RepositoryKind.SystemModel.name()));
		publish(new ObservableRepository(RepositoryKind.SymbolicTrace.name()));
		publish(new ObservableRepository(RepositoryKind.ConcreteTrace.name()));
		publish(new ObservableRepository(RepositoryKind.ZoneStrategyList.name()));
		publish(new ObservableRepository(RepositoryKind.StrategyList.name()));
		publish(new ObservableRepository(RepositoryKind.Traces.name()));
		publish(new ObservableRepository(RepositoryKind.Results.name()));
	}
	
	@Override
	public final Repository publish(Repository repository)
	{
		if(repository == null) {
			return null;
		}
		// Publishing under a taken name replaces that repository and returns it; republishing the
		// same object fires no event, because old and new are equal.
		Repository previous = repositories.put(repository.getName(), repository);
		changeSupport.firePropertyChange(repository.getName(), previous, repository);
		return previous;
	}

	@Override
	public final Repository retract(String repositoryName)
	{
		Repository removed = repositories.remove(repositoryName);
		// Retracting an unknown name returns null yet still fires an event whose old and new
		// values are both null.
		changeSupport.firePropertyChange(repositoryName, removed, null);
		return removed;
	}

	@Override
	public final Repository getRepository(String repositoryName)
	{
		return repositories.get(repositoryName);
	}

	@Override
	public final Set<String> getRepositoryNames()
	{
		// This is the map's live key view, so later publishes and retracts show through it, and
		// removing a name from it removes that repository.
		return repositories.keySet();
	}

	@Override
	public final void addListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public final void addListener(String name, PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(name, listener);
	}

	@Override
	public final void removeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public final void removeListener(String name, PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(name, listener);
	}

	@Override
	public final void publishService(String name, Service service)
	{
		// A null service deletes the entry; no listeners are told about service changes.
		if(service == null) {
			services.remove(name);
		} else {
			services.put(name, service);
		}
	}

	@Override
	public final Service getService(String name)
	{
		return services.get(name);
	}
	
	/**
	 * Each typed getter returns null after its repository is retracted and throws
	 * ClassCastException if something other than an ObservableRepository is published under the
	 * name.
	 */
	public final ObservableRepository getEditorDocument()
	{
		return (ObservableRepository)getRepository(RepositoryKind.EditorDocument.name());
	}
	
	public final ObservableRepository getEditorProblems()
	{
		return (ObservableRepository)getRepository(RepositoryKind.EditorProblems.name());
	}
	
	public final ObservableRepository getSystemModel()
	{
		return (ObservableRepository)getRepository(RepositoryKind.SystemModel.name());
	}

	public final ObservableRepository getSymbolicTrace()
	{
		return (ObservableRepository)getRepository(RepositoryKind.SymbolicTrace.name());
	}

	public final ObservableRepository getConcreteTrace()
	{
		return (ObservableRepository)getRepository(RepositoryKind.ConcreteTrace.name());
	}

	public final ObservableRepository getZoneStrategyList()
	{
		return (ObservableRepository) getRepository(RepositoryKind.ZoneStrategyList.name());
	}

	public final ObservableRepository getStrategyList()
	{
		return (ObservableRepository) getRepository(RepositoryKind.StrategyList.name());
	}

	public final ObservableRepository getTraceRepository()
	{
		return (ObservableRepository) getRepository(RepositoryKind.Traces.name());
	}

	public final ObservableRepository getResultRepository()
	{
		return (ObservableRepository) getRepository(RepositoryKind.Results.name());
	}

}
