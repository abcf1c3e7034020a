/* Replacement of the unavailable engine client library: an error reported by the engine. */
package com.uppaal.engine;

/**
 * An error reported by the engine, e.g. a refused request.
 */
public class EngineException extends Exception
{
	public EngineException(String message)
	{
		super(message);
	}
}
