/* Replacement of the unavailable engine client library: a step of a trace or a transition on offer. */
package com.uppaal.model.system;

/**
 * A transition as the simulator lists it.
 */
public abstract class AbstractTransition
{
	public abstract String getTransitionDescription();

	/**
	 * The edges joined as "P: A -> B, Q: C -> D".
	 */
	protected static String describe(SystemEdge[] edges)
	{
		StringBuilder b = new StringBuilder();
		for (SystemEdge e : edges) {
			b.append(b.length() > 0 ? ", " : "").append(e);
		}
		return b.toString();
	}

	@Override
	public String toString()
	{
		return getTransitionDescription();
	}
}
