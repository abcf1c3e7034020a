/* Replacement of the unavailable model library: makes a location the initial one of its template. */
package com.uppaal.model.core2;

/**
 * Sets or clears the "init" flag of a location; setting it clears the flag of the template's other
 * locations, and undo puts all flags back.
 */
public class SetInitialLocationCommand implements Command
{
	private final Element location;
	private final boolean init;
	private Element previous;

	public SetInitialLocationCommand(Element location, boolean init)
	{
		this.location = location;
		this.init = init;
	}

	public void execute()
	{
		previous = null;
		for(Node n = location.getTemplate().getFirst(); n != null; n = n.getNext()) {
			if(n.hasFlag("init")) {
				previous = n;
			}
		}
		if(init && previous != null && previous != location) {
			previous.setProperty("init", Boolean.FALSE);
		}
		location.setProperty("init", init);
	}

	public void undo()
	{
		location.setProperty("init", previous == location);
		if(previous != null) {
			previous.setProperty("init", Boolean.TRUE);
		}
	}

	public Element getModifiedElement()
	{
		return location;
	}
}
