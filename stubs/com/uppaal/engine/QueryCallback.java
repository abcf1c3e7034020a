/* Replacement of the unavailable engine client library: receives what a query produces besides its result. */
package com.uppaal.engine;

import com.uppaal.model.system.symbolic.SymbolicTrace;

/**
 * Passed to Engine.query; receives the diagnostic trace when the query produces one, on the engine thread
 * before the query's future completes.
 */
public interface QueryCallback
{
	void onTrace(SymbolicTrace trace);
}
