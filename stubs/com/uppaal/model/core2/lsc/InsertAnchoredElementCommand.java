/* Replacement of the unavailable model library: places a new anchored element on an instance line. */
package com.uppaal.model.core2.lsc;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.PendingInsertCommand;

/**
 * Inserts an element anchored to an instance line into the line's template when committed.
 */
public class InsertAnchoredElementCommand extends PendingInsertCommand
{
	private final InstanceLine line;
	private final AnchoredElement element;

	public InsertAnchoredElementCommand(InstanceLine line, AnchoredElement element)
	{
		this.line = line;
		this.element = element;
	}

	public void move(int x, int y)
	{
		element.setProperty("y", y);
	}

	public void cancel()
	{
	}

	protected Element getContainer()
	{
		return line.getTemplate();
	}

	public void execute()
	{
		element.setAnchor(line);
		line.getTemplate().insert(element, null);
	}

	public void undo()
	{
		element.remove();
	}

	public Element getModifiedElement()
	{
		return element;
	}
}
