/* Replacement of the unavailable model library: engine option values with defaults from a prototype. */
package com.uppaal.model.core2;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine option values, one property per option name; an option not set here takes the value of
 * the prototype (the engine's defaults).
 */
public class EngineSettings extends Element
{
	public EngineSettings(EngineSettings prototype)
	{
		super(prototype);
	}

	@Override
	public EngineSettings getPrototype()
	{
		return (EngineSettings) prototype;
	}

	public void setPrototype(EngineSettings prototype)
	{
		this.prototype = prototype;
	}

	public String getValue(String name)
	{
		return (String) getPropertyValue(name);
	}

	/** Sets a value; null goes back to the default. */
	public void setValue(String name, String value)
	{
		if(value == null) {
			unsetProperty(name);
		} else {
			setProperty(name, value);
		}
	}

	/** The names of the options set here (not those of the prototype). */
	public List<String> getNames()
	{
		List<String> names = new ArrayList<>();
		for(Property p : properties.values()) {
			if(p.local) {
				names.add(p.name);
			}
		}
		return names;
	}

	public void resetToDefault(String name)
	{
		unsetProperty(name);
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitSettings(this);
	}
}
