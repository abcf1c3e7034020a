/* Replacement of the unavailable engine client library: a process of a compiled system. */
package com.uppaal.model.system;

import java.util.ArrayList;

/**
 * An instance of a template named on the system line, with its locations and edges.
 */
public class Process
{
	private final int index;
	private final String name;
	public final ArrayList<SystemLocation> locations = new ArrayList<>();
	public final ArrayList<SystemEdge> edges = new ArrayList<>();

	public Process(int index, String name)
	{
		this.index = index;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public int getIndex()
	{
		return index;
	}
}
