/* Replacement of the unavailable engine client library: one value of a choice option. */
package com.uppaal.engine;

/**
 * One value of a ChoiceOption with its display text.
 */
public class Choice
{
	private final String value;
	private final String display;

	public Choice(String value, String display)
	{
		this.value = value;
		this.display = display;
	}

	public String getValue()
	{
		return value;
	}

	public String getDisplay()
	{
		return display;
	}

	@Override
	public String toString()
	{
		return display;
	}
}
