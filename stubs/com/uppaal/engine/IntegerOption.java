/* Replacement of the unavailable engine client library: an integer option within a range. */
package com.uppaal.engine;

/**
 * An integer option within [rangeMin, rangeMax].
 */
public class IntegerOption extends ValueOption
{
	public IntegerOption(String name, String display, String defaultValue, Integer rangeMin, Integer rangeMax)
	{
		super(name, display, defaultValue, rangeMin, rangeMax);
	}

	@Override
	public void accept(OptionVisitor visitor)
	{
		visitor.visit(this);
	}
}
