/* Replacement of the unavailable engine client library: a state of a compiled system. */
package com.uppaal.model.system;

/**
 * A state: one location per process plus values.
 */
public abstract class SystemState
{
	protected final SystemLocation[] locations;

	protected SystemState(SystemLocation[] locations)
	{
		this.locations = locations;
	}

	public SystemLocation[] getLocations()
	{
		return locations;
	}

	/**
	 * The locations as "(P.A, Q.B)".
	 */
	public String traceFormat()
	{
		StringBuilder b = new StringBuilder("(");
		for (SystemLocation l : locations) {
			b.append(b.length() > 1 ? ", " : "").append(l);
		}
		return b.append(")").toString();
	}

	@Override
	public String toString()
	{
		return traceFormat();
	}
}
