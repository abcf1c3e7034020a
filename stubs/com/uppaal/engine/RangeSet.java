/* Replacement of the unavailable engine client library: the delays at which a transition is enabled. */
package com.uppaal.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Ascending, disjoint ranges of delays.
 */
public class RangeSet
{
	private final List<Range> ranges;

	public RangeSet(List<Range> ranges)
	{
		this.ranges = ranges;
	}

	public RangeSet()
	{
		this(new ArrayList<>());
	}

	public List<Range> getRanges()
	{
		return ranges;
	}

	public boolean contains(double delay)
	{
		for (Range r : ranges) {
			if (r.start <= delay && delay <= r.end) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The range holding the delay, else the one nearest to it; null when there are none.
	 */
	public Range getClosestRange(double delay)
	{
		Range best = null;
		double distance = Double.POSITIVE_INFINITY;
		for (Range r : ranges) {
			double d = delay < r.start ? r.start - delay : delay > r.end ? delay - r.end : 0;
			if (d < distance) {
				distance = d;
				best = r;
			}
		}
		return best;
	}

	public double getStart()
	{
		return ranges.get(0).start;
	}

	public double getEnd()
	{
		return ranges.get(ranges.size() - 1).end;
	}

	@Override
	public String toString()
	{
		return ranges.toString();
	}
}
