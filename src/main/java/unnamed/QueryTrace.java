package unnamed;

import com.uppaal.engine.QueryCallback;
import com.uppaal.model.system.symbolic.SymbolicTrace;

/**
 * What one query of the test generator produced: the trace the engine returned and the edge
 * coverage of that trace alone.
 */
final class QueryTrace implements QueryCallback {
	TransitionTracker tracker;
	SymbolicTrace symbolicTrace;

	QueryTrace() {
	}

	/**
	 * Keeps only the latest trace the engine reports; each call replaces the one before.
	 */
	public final void onTrace(SymbolicTrace trace) {
		this.symbolicTrace = trace;
	}
}
