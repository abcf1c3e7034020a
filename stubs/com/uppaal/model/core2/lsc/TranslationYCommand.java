/* Replacement of the unavailable model library: moves LSC elements vertically. */
package com.uppaal.model.core2.lsc;

import java.util.ArrayList;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.CommandManager;
import com.uppaal.model.core2.Element;

/**
 * Moves the given elements by a vertical distance from where they were when the command was made;
 * move changes the distance while dragging, execute (by the command manager) applies the last one.
 */
public class TranslationYCommand implements Command
{
	private final CommandManager manager;
	private final ArrayList<Element> elements;
	private final int[] origin;
	private int dy;

	public TranslationYCommand(CommandManager manager, ArrayList elements)
	{
		this.manager = manager;
		this.elements = new ArrayList<>(elements);
		origin = new int[elements.size()];
		for(int i = 0; i < origin.length; i++) {
			origin[i] = this.elements.get(i).getY();
		}
	}

	public void move(int dy)
	{
		this.dy = dy;
		execute();
	}

	/** The view grows with its content when refreshed, so nothing is needed here. */
	public void resizeIfNecessary(ViewWorkAround view)
	{
	}

	public void execute()
	{
		for(int i = 0; i < origin.length; i++) {
			elements.get(i).setProperty("y", origin[i] + dy);
		}
	}

	public void undo()
	{
		for(int i = 0; i < origin.length; i++) {
			elements.get(i).setProperty("y", origin[i]);
		}
	}

	public Element getModifiedElement()
	{
		return elements.isEmpty() ? null : elements.get(0);
	}
}
