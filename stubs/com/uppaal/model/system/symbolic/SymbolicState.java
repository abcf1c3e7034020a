/* Replacement of the unavailable engine client library: a symbolic state (locations, values, clock zone). */
package com.uppaal.model.system.symbolic;

import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.SystemState;

import java.util.ArrayList;
import java.util.List;

/**
 * Locations, integer values and the zone of clock valuations of a state of a symbolic trace.
 */
public class SymbolicState extends SystemState
{
	/**
	 * A zone given as constraints such as "x>=3" and "x-y<=2".
	 */
	public static class Polyhedron
	{
		private final List<String> all;
		private final List<String> sufficient;

		public Polyhedron(List<String> all, List<String> sufficient)
		{
			this.all = all;
			this.sufficient = sufficient;
		}

		public void getAllConstraints(ArrayList list)
		{
			list.addAll(all);
		}

		/**
		 * Only the constraints not implied by the others.
		 */
		public void getSufficientConstraints(ArrayList list)
		{
			list.addAll(sufficient);
		}
	}

	private final int[] values;
	private final Polyhedron polyhedron;

	public SymbolicState(SystemLocation[] locations, int[] values, Polyhedron polyhedron)
	{
		super(locations);
		this.values = values;
		this.polyhedron = polyhedron;
	}

	public Polyhedron getPolyhedron()
	{
		return polyhedron;
	}

	public int[] getVariableValues()
	{
		return values;
	}
}
