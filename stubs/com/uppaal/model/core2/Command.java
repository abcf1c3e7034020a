/* Replacement of the unavailable model library: an undoable change of the model. */
package com.uppaal.model.core2;

/**
 * A change that can be done and undone; executing it again after undo redoes it.
 */
public interface Command
{
	void execute();

	void undo();

	Element getModifiedElement();
}
