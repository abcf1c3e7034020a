/* Replacement of the unavailable model library: detaches an element from one of its anchors. */
package com.uppaal.model.core2.lsc;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.CommandManager;
import com.uppaal.model.core2.Element;

/**
 * Takes an instance line from a condition's anchors (one is always kept), or detaches an update
 * from its condition. commit records it as an undo step.
 */
public class RemoveAnchorCommand implements Command
{
	private final CommandManager manager;
	private final Element element;
	private final InstanceLine line;
	private Condition condition;
	private int index = -1;

	public RemoveAnchorCommand(CommandManager manager, Element element, InstanceLine line)
	{
		this.manager = manager;
		this.element = element;
		this.line = line;
	}

	public void removeAnchor(ViewWorkAround view)
	{
		execute();
	}

	public void commit()
	{
		manager.execute(this);
	}

	public void execute()
	{
		if(element instanceof Condition) {
			Condition c = (Condition) element;
			if(c.anchors.size() > 1 && c.anchors.contains(line)) {
				index = c.anchors.indexOf(line);
				c.anchors.remove(line);
				c.anchor = (InstanceLine) c.anchors.get(0);
			}
		} else if(element instanceof Update && ((Update) element).condition != null) {
			condition = ((Update) element).condition;
			((Update) element).condition = null;
		}
	}

	public void undo()
	{
		if(index >= 0) {
			((Condition) element).anchors.add(index, line);
			((Condition) element).anchor = (InstanceLine) ((Condition) element).anchors.get(0);
		} else if(condition != null) {
			((Update) element).condition = condition;
		}
	}

	public Element getModifiedElement()
	{
		return element;
	}
}
