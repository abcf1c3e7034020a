/* Replacement of the unavailable engine client library: a named group of options. */
package com.uppaal.engine;

import com.uppaal.model.core2.EngineSettings;

import java.util.List;

/**
 * A named group of options, shown together in one dialog.
 */
public class OptionSet extends Option
{
	final List<Option> options;

	public OptionSet(String name, String display, Option... options)
	{
		super(name, display, null);
		this.options = List.of(options);
	}

	/** Set when any of its options is set. */
	@Override
	public boolean isSet(EngineSettings settings)
	{
		for (Option option : options) {
			if (option.isSet(settings)) {
				return true;
			}
		}
		return false;
	}

	/** Lets the visitor visit each option of the group. */
	public void optionsAccept(OptionVisitor visitor)
	{
		for (Option option : options) {
			option.accept(visitor);
		}
	}

	@Override
	public void accept(OptionVisitor visitor)
	{
		visitor.visit(this);
	}
}
