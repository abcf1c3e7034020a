/* Replacement of the unavailable engine client library: an option edited as a typed value. */
package com.uppaal.engine;

/**
 * An option whose value is typed in (integer or decimal), within [rangeMin, rangeMax].
 */
public abstract class ValueOption extends Option
{
	private final Comparable rangeMin;
	private final Comparable rangeMax;

	protected ValueOption(String name, String display, String defaultValue, Comparable rangeMin, Comparable rangeMax)
	{
		super(name, display, defaultValue);
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
	}

	public Comparable getRangeMin()
	{
		return rangeMin;
	}

	public Comparable getRangeMax()
	{
		return rangeMax;
	}
}
