/* Replacement of the unavailable model library: an insertion that follows the mouse until committed or cancelled. */
package com.uppaal.model.core2;

/**
 * An insertion being drawn: move follows the mouse, commit executes it as an undo step of the
 * command manager, cancel drops it.
 */
public abstract class PendingInsertCommand implements Command
{
	public abstract void move(int x, int y);

	public abstract void cancel();

	/** The template the insertion goes to. */
	protected abstract Element getContainer();

	public void commit()
	{
		getContainer().getCommandManager().execute(this);
	}
}
