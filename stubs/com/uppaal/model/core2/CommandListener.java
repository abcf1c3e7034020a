/* Replacement of the unavailable model library: hears the steps of a command manager. */
package com.uppaal.model.core2;

/**
 * Told about every executed, undone and redone step.
 */
public interface CommandListener
{
	void executed(CommandManager manager, Command command);

	void undone(CommandManager manager, Command command);

	void redone(CommandManager manager, Command command);
}
