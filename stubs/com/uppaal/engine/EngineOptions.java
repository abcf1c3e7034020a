/* Replacement of the unavailable engine client library: the options the in-process engine stand-in honours. */
package com.uppaal.engine;

import com.uppaal.model.core2.EngineSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The options the engine honours, with their defaults: search order, diagnostic trace, the bound on the states a
 * search explores and the exit rate of locations that give none, in one group.
 */
public class EngineOptions
{
	private final List<Option> options = List.of(
			new ChoiceOption("order", "Search Order", "0", new Choice("0", "Breadth First"), new Choice("1", "Depth First")),
			new ChoiceOption("trace", "Diagnostic Trace", "0", new Choice("-1", "None"), new Choice("0", "Some")),
			new IntegerOption("limit", "State Limit", "100000", 1, 10000000),
			new DecimalOption("rate", "Default Exit Rate", "1.0", 0.001, 1000.0, 1, 3));
	private final OptionSet group = new OptionSet("search", "Search Options", options.toArray(new Option[0]));

	/** Fresh settings holding every option's default value. */
	public EngineSettings getDefaultSettings()
	{
		EngineSettings settings = new EngineSettings(null);
		for (Option option : options) {
			settings.setValue(option.getName(), option.getDefaultValue());
		}
		return settings;
	}

	/** Adds to unknown the names in settings that are no option of this engine. */
	public void validate(EngineSettings settings, List<String> unknown)
	{
		for (String name : settings.getNames()) {
			if (options.stream().noneMatch(o -> o.getName().equals(name))) {
				unknown.add(name);
			}
		}
	}

	public void accept(OptionVisitor visitor)
	{
		group.accept(visitor);
	}

	/** The option values in force: those of settings (or the defaults), overridden by the values set in own. */
	Map<String, String> values(EngineSettings settings, EngineSettings own)
	{
		Map<String, String> values = new HashMap<>();
		for (Option option : options) {
			String name = option.getName();
			String value = own != null && own.isPropertyLocal(name) ? own.getValue(name) : settings == null ? null : settings.getValue(name);
			values.put(name, value != null ? value : option.getDefaultValue());
		}
		return values;
	}
}
