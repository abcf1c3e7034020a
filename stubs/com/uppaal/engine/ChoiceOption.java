/* Replacement of the unavailable engine client library: an option taking one of a fixed set of values. */
package com.uppaal.engine;

import java.util.List;

/**
 * An option taking one of a fixed list of choices.
 */
public class ChoiceOption extends Option
{
	private final List<Choice> choices;

	public ChoiceOption(String name, String display, String defaultValue, Choice... choices)
	{
		super(name, display, defaultValue);
		this.choices = List.of(choices);
	}

	public List<Choice> getChoices()
	{
		return choices;
	}

	/** The choice with the given value, or null. */
	public Choice getChoiceByValue(String value)
	{
		for (Choice choice : choices) {
			if (choice.getValue().equals(value)) {
				return choice;
			}
		}
		return null;
	}

	@Override
	public void accept(OptionVisitor visitor)
	{
		visitor.visit(this);
	}
}
