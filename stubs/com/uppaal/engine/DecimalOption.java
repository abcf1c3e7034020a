/* Replacement of the unavailable engine client library: a decimal option within a range. */
package com.uppaal.engine;

/**
 * A decimal option within [rangeMin, rangeMax], shown with fracMin to fracMax fraction digits.
 */
public class DecimalOption extends ValueOption
{
	private final Double rangeMin;
	private final Double rangeMax;
	private final int fracMin;
	private final int fracMax;

	public DecimalOption(String name, String display, String defaultValue, Double rangeMin, Double rangeMax, int fracMin, int fracMax)
	{
		super(name, display, defaultValue);
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
		this.fracMin = fracMin;
		this.fracMax = fracMax;
	}

	public Double getRangeMin()
	{
		return rangeMin;
	}

	public Double getRangeMax()
	{
		return rangeMax;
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
