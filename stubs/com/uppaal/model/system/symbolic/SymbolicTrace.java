/* Replacement of the unavailable engine client library: a symbolic (diagnostic) trace. */
package com.uppaal.model.system.symbolic;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The steps of a diagnostic trace; the first one has no edges and leads to the initial state.
 */
public class SymbolicTrace implements Iterable<SymbolicTransition>
{
	private final ArrayList<SymbolicTransition> steps;

	public SymbolicTrace(ArrayList<SymbolicTransition> steps)
	{
		this.steps = steps;
	}

	public SymbolicTransition get(int index)
	{
		return steps.get(index);
	}

	public int size()
	{
		return steps.size();
	}

	@Override
	public Iterator<SymbolicTransition> iterator()
	{
		return steps.iterator();
	}
}
