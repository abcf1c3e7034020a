/* Replacement of the unavailable model library: sets a property of an element. */
package com.uppaal.model.core2;

/**
 * Sets a property; a following set of the same property merges into it.
 */
public class SetPropertyCommand extends ValueCommand
{
	private Object value;

	public SetPropertyCommand(Element element, String name, Object value)
	{
		super(element, name);
		this.value = value;
	}

	Object value(Object old)
	{
		return value;
	}

	public boolean merge(Command next)
	{
		if(next instanceof SetPropertyCommand && ((SetPropertyCommand) next).element == element && ((SetPropertyCommand) next).name.equals(name)) {
			value = ((SetPropertyCommand) next).value;
			return true;
		}
		return false;
	}

	public Element getModifiedElement()
	{
		return element;
	}
}
