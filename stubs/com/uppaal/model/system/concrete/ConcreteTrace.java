/* Replacement of the unavailable engine client library: a concrete trace. */
package com.uppaal.model.system.concrete;

import com.uppaal.engine.ConcreteTraceElement;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The steps of a concrete run; the first one leads to the initial state.
 */
public class ConcreteTrace implements Iterable<ConcreteTraceElement>
{
	private final ArrayList<ConcreteTraceElement> elements = new ArrayList<>();

	public int size()
	{
		return elements.size();
	}

	public boolean isEmpty()
	{
		return elements.isEmpty();
	}

	public void add(ConcreteTraceElement element)
	{
		elements.add(element);
	}

	public void remove(int index)
	{
		elements.remove(index);
	}

	public ConcreteTraceElement get(int index)
	{
		return elements.get(index);
	}

	@Override
	public Iterator<ConcreteTraceElement> iterator()
	{
		return elements.iterator();
	}
}
