/* Replacement of the unavailable engine client library: cancels the pending futures registered with it. */
package com.uppaal.engine;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared by the requests of one view (see SwingFuture.setCancelToken); cancel() cancels those still pending.
 */
public class CancellableToken
{
	private final Set<CompletableFuture<?>> pending = ConcurrentHashMap.newKeySet();

	void add(CompletableFuture<?> future)
	{
		pending.add(future);
		future.whenComplete((v, e) -> pending.remove(future));
	}

	public void cancel()
	{
		for (CompletableFuture<?> future : pending) {
			future.cancel(true);
		}
	}
}
