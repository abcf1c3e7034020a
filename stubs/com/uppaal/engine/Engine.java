/* Replacement of the unavailable engine client library: the program's handle on the engine, served by the in-process stand-in. */
package com.uppaal.engine;

import com.uppaal.engine.connection.Connection;
import com.uppaal.engine.protocol.viewmodel.RandomTransitionQuery;
import com.uppaal.engine.standin.StandinServer;
import com.uppaal.model.core2.DataSet2D;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.Query;
import com.uppaal.model.core2.QueryResult;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteSuccessor;
import com.uppaal.model.system.concrete.RandomTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

/**
 * The program's handle on the engine. Requests run one at a time on a worker thread against the
 * in-process stand-in, whichever connection is chosen. The stand-in holds no licence.
 */
public class Engine
{
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "engine");
		thread.setDaemon(true);
		return thread;
	});
	private final EngineOptions options = new EngineOptions();
	private volatile EngineSettings settings;
	private final HashMap<String, Connection> connections = new LinkedHashMap<>();
	private final List<EngineConnectionCallback> listeners = new ArrayList<>();
	private Connection connection;
	private boolean connected;

	private <T> SwingFuture<T> run(Callable<T> call)
	{
		SwingFuture<T> future = new SwingFuture<>();
		worker.execute(() -> {
			try {
				future.complete(call.call());
			}
			catch (Throwable e) {
				future.completeExceptionally(e);
			}
		});
		return future;
	}

	private static <T> SwingFuture<T> refuse(String message)
	{
		SwingFuture<T> future = new SwingFuture<>();
		future.completeExceptionally(new EngineException(message));
		return future;
	}

	/** Compiles the document; problems are added to the list before the future completes with the system, or null on errors. */
	public SwingFuture<UppaalSystem> getSystem(Document document, List problems)
	{
		return run(() -> StandinServer.compile(document, problems));
	}

	public SwingFuture<Object> getLscProcess(Document document, List problems)
	{
		return run(() -> StandinServer.compileLsc(document, problems));
	}

	public SwingFuture<ConcreteState> getConcreteInitialState(UppaalSystem system)
	{
		return run(() -> StandinServer.initialState(system));
	}

	public SwingFuture<ConcreteSuccessor> getConcreteSuccessor(UppaalSystem system, ConcreteState state, double horizon)
	{
		return run(() -> StandinServer.successor(system, state, horizon));
	}

	public SwingFuture<ConcreteSuccessor> getConcreteSuccessor(UppaalSystem system, ConcreteState state, SystemEdgeSelect[] edges, double delay, double horizon)
	{
		return run(() -> StandinServer.successor(system, state, edges, delay, horizon));
	}

	public SwingFuture<DataSet2D> getConcreteTrajectory(UppaalSystem system, ConcreteState state, double delay)
	{
		return run(() -> StandinServer.trajectory(system, state, delay));
	}

	public SwingFuture<RandomTransition> getRandomTransition(UppaalSystem system, ConcreteState state, RandomTransitionQuery.RandomSemantics semantics, double horizon)
	{
		double rate = Double.parseDouble(options.values(settings, null).get("rate"));
		return run(() -> StandinServer.randomTransition(system, state, semantics, horizon, rate));
	}

	/** The given settings (null: defaults) apply to the queries sent from now on. */
	public SwingFuture<Void> setOptionSettings(EngineSettings engineSettings)
	{
		settings = engineSettings;
		return SwingFuture.completedFuture(null);
	}

	/** Checks the query with the options in force, overridden by the query's own settings; a trace goes to the callback. */
	public SwingFuture<QueryResult> query(UppaalSystem system, Query query, QueryCallback callback)
	{
		Map<String, String> values = options.values(settings, query.getSettings());
		return run(() -> StandinServer.query(system, query, values, callback::onTrace));
	}

	/** Only the empty strategy (none) is known. */
	public SwingFuture<String> setStrategy(String name, boolean refine)
	{
		return name.isEmpty() ? SwingFuture.completedFuture(name) : refuse("Unknown strategy: " + name);
	}

	public boolean getIsLicensed()
	{
		return false;
	}

	public SwingFuture<String> getLicensee()
	{
		return SwingFuture.completedFuture(null);
	}

	public SwingFuture<String> getLeaseRequest(String key, String period)
	{
		return refuse("The engine stand-in cannot be licensed.");
	}

	public SwingFuture<Void> leaseInstall(String lease)
	{
		return refuse("The engine stand-in cannot be licensed.");
	}

	/** Connects (in-process) and tells the listeners, on the event thread, with the engine's options. */
	public synchronized SwingFuture<Void> connect()
	{
		if (!connected) {
			connected = true;
			for (EngineConnectionCallback listener : listeners) {
				SwingUtilities.invokeLater(() -> listener.connected(options));
			}
		}
		return SwingFuture.completedFuture(null);
	}

	public void tryConnect()
	{
		connect();
	}

	public synchronized SwingFuture<Void> forceDisconnect()
	{
		if (connected) {
			connected = false;
			for (EngineConnectionCallback listener : listeners) {
				SwingUtilities.invokeLater(listener::disconnected);
			}
		}
		return SwingFuture.completedFuture(null);
	}

	public synchronized Connection getConnection()
	{
		return connection;
	}

	/** Replaces the connections by the given ones (Connection objects), keyed by name. */
	public synchronized void resetConnections(List list)
	{
		connections.clear();
		for (Object o : list) {
			connections.put(((Connection) o).getName(), (Connection) o);
		}
		if (connection != null) {
			connection = connections.get(connection.getName());
		}
	}

	public synchronized HashMap<String, Connection> getConnections()
	{
		return connections;
	}

	/** Chooses the connection of that name; the stand-in serves every connection alike. */
	public synchronized void setConnectionMode(String name)
	{
		connection = connections.get(name);
	}

	public synchronized void addConnectionListener(EngineConnectionCallback listener)
	{
		listeners.add(listener);
	}
}
