/* Replacement of the unavailable model library: one expression of a trajectory plot. */
package com.uppaal.model.core2;

/**
 * An expression plotted by a trajectory.
 */
public class Series
{
	private final String expression;

	public Series(String expression)
	{
		this.expression = expression;
	}

	public String getExpression()
	{
		return expression;
	}
}
