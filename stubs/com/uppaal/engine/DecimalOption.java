/* Replacement of the unavailable engine client library: a decimal option within a range. */
package com.uppaal.engine;

/**
 * A decimal option within [rangeMin, rangeMax], shown with fracMin to fracMax fraction digits.
 */
public class DecimalOption extends ValueOption
{
	private final int fracMin;
	private final int fracMax;

	public DecimalOption(String name, String display, String defaultValue, Double rangeMin, Double rangeMax, int fracMin, int fracMax)
	{
		super(name, display, defaultValue, rangeMin, rangeMax);
		this.fracMin = fracMin;
		this.fracMax = fracMax;
	}

	public int getFracMin()
	{
		return fracMin;
	}

	public int getFracMax()
	{
		return fracMax;
	}

	@Override
	public void accept(OptionVisitor visitor)
	{
		visitor.visit(this);
	}
}
