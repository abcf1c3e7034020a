/* Replacement of the unavailable model library: removes text from a text property. */
package com.uppaal.model.core2;

/**
 * Removes the text from begin to end of a property's text; deleting on either side of it (delete or
 * backspace) merges into it.
 */
public class RemoveTextCommand extends ValueCommand
{
	private final Property property;
	private int begin;
	private int end;

	public RemoveTextCommand(Property property, int begin, int length)
	{
		super(property.getParent(), property.getName());
		this.property = property;
		this.begin = begin;
		this.end = begin + length;
	}

	Object value(Object old)
	{
		String s = text(old);
		return s.substring(0, begin) + s.substring(end);
	}

	public boolean merge(Command next)
	{
		if(!(next instanceof RemoveTextCommand) || ((RemoveTextCommand) next).property != property) {
			return false;
		}
		RemoveTextCommand r = (RemoveTextCommand) next;
		if(r.begin == begin) {
			end += r.end - r.begin;
		} else if(r.end == begin) {
			begin = r.begin;
		} else {
			return false;
		}
		return true;
	}

	public int getBeginIndex()
	{
		return begin;
	}

	public int getEndIndex()
	{
		return end;
	}

	public Element getModifiedElement()
	{
		return property;
	}
}
