/* Replacement of the unavailable engine client library: an on/off option ("1"/"0"). */
package com.uppaal.engine;

/**
 * An on/off option stored as "1" or "0".
 */
public class BooleanOption extends Option
{
	public BooleanOption(String name, String display, String defaultValue)
	{
		super(name, display, defaultValue);
	}

	public String getValue()
	{
		return getDefaultValue();
	}

	@Override
	public void accept(OptionVisitor visitor)
	{
		visitor.visit(this);
	}
}
