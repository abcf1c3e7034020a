/* Replacement of the unavailable engine client library: an edge of a process. */
package com.uppaal.model.system;

import com.uppaal.model.core2.Edge;

/**
 * An edge of a process and the document edge it comes from.
 */
public class SystemEdge
{
	private final Process process;
	private final int index;
	private final Edge edge;
	private final SystemLocation source;
	private final SystemLocation target;

	public SystemEdge(Process process, int index, Edge edge, SystemLocation source, SystemLocation target)
	{
		this.process = process;
		this.index = index;
		this.edge = edge;
		this.source = source;
		this.target = target;
	}

	public Edge getEdge()
	{
		return edge;
	}

	public Process getProcess()
	{
		return process;
	}

	public String getProcessName()
	{
		return process.getName();
	}

	public int getIndex()
	{
		return index;
	}

	public SystemLocation getSource()
	{
		return source;
	}

	public SystemLocation getTarget()
	{
		return target;
	}

	@Override
	public String toString()
	{
		return process.getName() + ": " + source.getName() + " -> " + target.getName();
	}
}
