/* Replacement of the unavailable engine client library: a concrete state (locations, values, clock values, time). */
package com.uppaal.model.system.concrete;

import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.SystemState;

import java.util.Arrays;

/**
 * Locations, integer values, clock values and the global time of one point of a concrete run.
 */
public class ConcreteState extends SystemState
{
	private final int[] vars;
	private final double[] clocks;
	private double time;

	public ConcreteState(SystemLocation[] locations, int[] vars, double[] clocks, double time)
	{
		super(locations);
		this.vars = vars;
		this.clocks = clocks;
		this.time = time;
	}

	public int[] getVars()
	{
		return vars;
	}

	/**
	 * The stand-in has no floating-point variables.
	 */
	public double[] getFPVars()
	{
		return new double[0];
	}

	public double[] getClocks()
	{
		return clocks;
	}

	public double getTime()
	{
		return time;
	}

	public void setTime(double time)
	{
		this.time = time;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ConcreteState)) {
			return false;
		}
		ConcreteState s = (ConcreteState) o;
		if (s.locations.length != locations.length || s.time != time || !Arrays.equals(s.vars, vars) || !Arrays.equals(s.clocks, clocks)) {
			return false;
		}
		for (int i = 0; i < locations.length; i++) {
			if (s.locations[i].getIndex() != locations[i].getIndex()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(vars) * 31 + Arrays.hashCode(clocks);
	}
}
