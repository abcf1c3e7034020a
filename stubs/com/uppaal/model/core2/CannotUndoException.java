/* Replacement of the unavailable model library: thrown when there is nothing to undo. */
package com.uppaal.model.core2;

/**
 * Undo was asked for with an empty undo history.
 */
public class CannotUndoException extends Exception
{
	public CannotUndoException()
	{
		super("Nothing to undo");
	}
}
