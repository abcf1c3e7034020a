/* Replacement of the unavailable engine client library: a step of a symbolic trace. */
package com.uppaal.model.system.symbolic;

import com.uppaal.model.system.AbstractTransition;
import com.uppaal.model.system.SystemEdge;

/**
 * The edges taken together from source to target (source null and no edges for the first step).
 */
public class SymbolicTransition extends AbstractTransition
{
	private final SymbolicState source;
	private final SystemEdge[] edges;
	private final SymbolicState target;

	public SymbolicTransition(SymbolicState source, SystemEdge[] edges, SymbolicState target)
	{
		this.source = source;
		this.edges = edges;
		this.target = target;
	}

	public SymbolicState getSource()
	{
		return source;
	}

	public SystemEdge[] getEdges()
	{
		return edges;
	}

	public SymbolicState getTarget()
	{
		return target;
	}

	@Override
	public String getTransitionDescription()
	{
		return describe(edges);
	}
}
