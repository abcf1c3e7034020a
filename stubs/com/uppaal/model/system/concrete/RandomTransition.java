/* Replacement of the unavailable engine client library: a randomly chosen transition and delay. */
package com.uppaal.model.system.concrete;

import com.uppaal.model.system.SystemEdgeSelect;

/**
 * The edges to take and the delay before them.
 */
public class RandomTransition
{
	public final SystemEdgeSelect[] edges;
	public final double delay;

	public RandomTransition(SystemEdgeSelect[] edges, double delay)
	{
		this.edges = edges;
		this.delay = delay;
	}
}
