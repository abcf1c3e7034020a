/* Replacement of the unavailable engine client library: an enabled transition with the delays that allow it. */
package com.uppaal.model.system.concrete;

import com.uppaal.engine.RangeSet;
import com.uppaal.model.system.AbstractTransition;
import com.uppaal.model.system.SystemEdgeSelect;

/**
 * The edges taken together and the delays after which they can be taken.
 */
public class ConcreteTransitionDelays extends AbstractTransition
{
	private final SystemEdgeSelect[] edges;
	private final RangeSet ranges;

	public ConcreteTransitionDelays(SystemEdgeSelect[] edges, RangeSet ranges)
	{
		this.edges = edges;
		this.ranges = ranges;
	}

	public SystemEdgeSelect[] getEdges()
	{
		return edges;
	}

	public RangeSet getRanges()
	{
		return ranges;
	}

	/**
	 * Every transition the stand-in offers can be chosen.
	 */
	public boolean isSelectable()
	{
		return true;
	}

	/**
	 * 0: an ordinary transition (no game status).
	 */
	public int getStatus()
	{
		return 0;
	}

	public int getPlayer()
	{
		return 0;
	}

	@Override
	public String getTransitionDescription()
	{
		return describe(edges);
	}
}
