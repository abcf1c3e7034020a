/* Replacement of the unavailable model library: base of the commands that change one property value. */
package com.uppaal.model.core2;

/**
 * Changes one property of an element; undo puts back the value (or the inherited state) it had
 * before the first execution.
 */
abstract class ValueCommand implements Command, CommandManager.Mergeable
{
	final Element element;
	final String name;
	private boolean done;
	private boolean wasLocal;
	private Object old;

	ValueCommand(Element element, String name)
	{
		this.element = element;
		this.name = name;
	}

	/** The value to set, given the value before the first execution. */
	abstract Object value(Object old);

	public void execute()
	{
		if(!done) {
			done = true;
			wasLocal = element.isPropertyLocal(name);
			old = element.getPropertyValue(name);
		}
		element.setProperty(name, value(old));
	}

	public void undo()
	{
		if(wasLocal) {
			element.setProperty(name, old);
		} else {
			element.unsetProperty(name);
		}
	}

	static String text(Object value)
	{
		return value == null ? "" : value.toString();
	}
}
