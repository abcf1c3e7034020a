/* Replacement of the unavailable model library: one named value of an element, itself an element with sub-properties. */
package com.uppaal.model.core2;

import java.util.ArrayList;

/**
 * A named value of an element. Its prototype is the property of the same name in the owner's
 * prototype; listeners on that prototype property also hear changes of this one.
 */
public class Property extends Element
{
	final String name;
	Object value;
	boolean local;

	Property(Element owner, String name)
	{
		super(null);
		this.parent = owner;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Object getValue()
	{
		return parent == null ? value : parent.getPropertyValue(name);
	}

	@Override
	public Element getPrototype()
	{
		Element proto = parent == null ? null : parent.getPrototype();
		return proto == null ? null : proto.getProperty(name);
	}

	void fireChanged(Object old, Object value)
	{
		fire(name, l -> l.propertyChanged(this, name, old, value));
		Element proto = parent == null ? null : parent.getPrototype();
		Property p = proto == null ? null : proto.properties.get(name);
		if(p != null) {
			for(EventListener l : new ArrayList<>(p.listeners)) {
				l.propertyChanged(this, name, old, value);
			}
		}
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitProperty(this);
	}
}
