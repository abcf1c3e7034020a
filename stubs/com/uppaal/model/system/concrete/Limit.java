/* Replacement of the unavailable engine client library: a bound on the delay. */
package com.uppaal.model.system.concrete;

/**
 * A bound on the delay the simulator may choose; the stand-in never sets one, so it is unbounded.
 */
public class Limit
{
	public boolean isUnbounded()
	{
		return true;
	}

	public double getDoubleValue()
	{
		return Double.POSITIVE_INFINITY;
	}
}
