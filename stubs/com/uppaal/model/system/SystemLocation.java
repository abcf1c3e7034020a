/* Replacement of the unavailable engine client library: a location of a process. */
package com.uppaal.model.system;

import com.uppaal.model.core2.Location;

/**
 * A location of a process and the document location it comes from.
 */
public class SystemLocation
{
	private final Process process;
	private final int index;
	private final Location location;
	private final String name;

	public SystemLocation(Process process, int index, Location location, String name)
	{
		this.process = process;
		this.index = index;
		this.location = location;
		this.name = name;
	}

	public Location getLocation()
	{
		return location;
	}

	public Process getProcess()
	{
		return process;
	}

	public int getIndex()
	{
		return index;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return process.getName() + "." + name;
	}
}
