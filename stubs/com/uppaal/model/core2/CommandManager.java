/* Replacement of the unavailable model library: executes commands and keeps the undo and redo history. */
package com.uppaal.model.core2;

import java.util.ArrayList;

/**
 * Executes commands as undo steps. Several commands given at once form one step; mergeExecute
 * joins a command with the previous step when that step was also merged and the two continue
 * each other (typing, deleting, or setting the same property again).
 */
public class CommandManager
{
	private final ArrayList<Command> undo = new ArrayList<>();
	private final ArrayList<Command> redo = new ArrayList<>();
	private final ArrayList<CommandListener> listeners = new ArrayList<>();
	private boolean mergeable;

	public void execute(Command... commands)
	{
		Command step = commands.length == 1 ? commands[0] : new Steps(commands);
		step.execute();
		push(step);
		mergeable = false;
	}

	public void mergeExecute(Command command)
	{
		Command last = undo.isEmpty() ? null : undo.get(undo.size() - 1);
		command.execute();
		if(mergeable && last instanceof Mergeable && ((Mergeable) last).merge(command)) {
			redo.clear();
			for(CommandListener l : new ArrayList<>(listeners)) {
				l.executed(this, last);
			}
		} else {
			push(command);
			mergeable = true;
		}
	}

	private void push(Command step)
	{
		undo.add(step);
		redo.clear();
		for(CommandListener l : new ArrayList<>(listeners)) {
			l.executed(this, step);
		}
	}

	public void addCommandListener(CommandListener listener)
	{
		listeners.add(listener);
	}

	public void removeCommandListener(CommandListener listener)
	{
		listeners.remove(listener);
	}

	public boolean canUndo()
	{
		return !undo.isEmpty();
	}

	public boolean canRedo()
	{
		return !redo.isEmpty();
	}

	public void undo() throws CannotUndoException
	{
		if(undo.isEmpty()) {
			throw new CannotUndoException();
		}
		Command step = undo.remove(undo.size() - 1);
		step.undo();
		redo.add(step);
		mergeable = false;
		for(CommandListener l : new ArrayList<>(listeners)) {
			l.undone(this, step);
		}
	}

	public void redo()
	{
		Command step = redo.remove(redo.size() - 1);
		step.execute();
		undo.add(step);
		mergeable = false;
		for(CommandListener l : new ArrayList<>(listeners)) {
			l.redone(this, step);
		}
	}

	/** A command that can take over an executed following one, so undo reverts both. */
	interface Mergeable
	{
		boolean merge(Command next);
	}

	/** Several commands as one step, undone in reverse order. */
	private static final class Steps implements Command
	{
		private final Command[] commands;

		Steps(Command[] commands)
		{
			this.commands = commands;
		}

		public void execute()
		{
			for(Command c : commands) {
				c.execute();
			}
		}

		public void undo()
		{
			for(int i = commands.length - 1; i >= 0; i--) {
				commands[i].undo();
			}
		}

		public Element getModifiedElement()
		{
			return commands.length == 0 ? null : commands[0].getModifiedElement();
		}
	}
}
