/* Replacement of the unavailable engine client library: the engine cannot evaluate a transition or expression. */
package com.uppaal.engine;

/**
 * The engine cannot evaluate what it was asked to, e.g. an edge that is not enabled.
 */
public class CannotEvaluateException extends EngineException
{
	public CannotEvaluateException(String message)
	{
		super(message);
	}
}
