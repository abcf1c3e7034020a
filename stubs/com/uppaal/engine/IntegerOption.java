/* Replacement of the unavailable engine client library: an integer option within a range. */
package com.uppaal.engine;

/**
 * An integer option within [rangeMin, rangeMax].
 */
public class IntegerOption extends ValueOption
{
	private final Integer rangeMin;
	private final Integer rangeMax;

	public IntegerOption(String name, String display, String defaultValue, Integer rangeMin, Integer rangeMax)
	{
		super(name, display, defaultValue);
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
	}

	public Integer getRangeMin()
	{
		return rangeMin;
	}

	public Integer getRangeMax()
	{
		return rangeMax;
	}

	@Override
	public void accept(OptionVisitor visitor)
	{
		visitor.visit(this);
	}
}
