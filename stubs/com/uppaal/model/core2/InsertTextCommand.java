/* Replacement of the unavailable model library: inserts text into a text property. */
package com.uppaal.model.core2;

/**
 * Inserts text at an index of a property's text; text typed right after it merges into it.
 */
public class InsertTextCommand extends ValueCommand
{
	private final Property property;
	private final int begin;
	private String text;

	public InsertTextCommand(Property property, String text, int begin)
	{
		super(property.getParent(), property.getName());
		this.property = property;
		this.text = text;
		this.begin = begin;
	}

	Object value(Object old)
	{
		String s = text(old);
		return s.substring(0, begin) + text + s.substring(begin);
	}

	public boolean merge(Command next)
	{
		if(next instanceof InsertTextCommand && ((InsertTextCommand) next).property == property && ((InsertTextCommand) next).begin == getEndIndex()) {
			text += ((InsertTextCommand) next).text;
			return true;
		}
		return false;
	}

	public int getBeginIndex()
	{
		return begin;
	}

	public int getEndIndex()
	{
		return begin + text.length();
	}

	public Element getModifiedElement()
	{
		return property;
	}
}
