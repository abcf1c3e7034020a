/* Replacement of the unavailable engine client library: a named way of reaching the engine. */
package com.uppaal.engine.connection;

/**
 * A named way of reaching the engine; the in-process stand-in serves every connection alike.
 */
public abstract class Connection
{
	private final String name;

	protected Connection(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
