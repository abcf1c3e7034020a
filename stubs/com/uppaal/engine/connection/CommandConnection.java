/* Replacement of the unavailable engine client library: a connection to an engine started by a command line. */
package com.uppaal.engine.connection;

/**
 * A connection to an engine started by a local command line.
 */
public class CommandConnection extends Connection
{
	private final String command;

	public CommandConnection(String name, String command)
	{
		super(name);
		this.command = command;
	}

	public String getCommand()
	{
		return command;
	}
}
