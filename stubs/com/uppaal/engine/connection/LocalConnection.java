/* Replacement of the unavailable engine client library: a connection to an engine executable on this machine. */
package com.uppaal.engine.connection;

import java.io.File;

/**
 * A connection to an engine executable on this machine.
 */
public class LocalConnection extends Connection
{
	/** The stand-in engine runs in-process, so the executable is not run. */
	public LocalConnection(String name, File executable)
	{
		super(name);
	}

	/** Whether the file exists and may be executed. */
	protected static boolean isServerExecutable(File file)
	{
		return file.isFile() && file.canExecute();
	}
}
