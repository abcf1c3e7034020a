/* Replacement of the unavailable engine client library: a closed interval of delays. */
package com.uppaal.engine;

/**
 * The delays from start to end (both included) after which a transition can be taken.
 */
public class Range
{
	public double start;
	public double end;

	public Range(double start, double end)
	{
		this.start = start;
		this.end = end;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Range && ((Range) o).start == start && ((Range) o).end == end;
	}

	@Override
	public int hashCode()
	{
		return Double.hashCode(start) * 31 + Double.hashCode(end);
	}

	@Override
	public String toString()
	{
		return "[" + start + ", " + end + "]";
	}
}
