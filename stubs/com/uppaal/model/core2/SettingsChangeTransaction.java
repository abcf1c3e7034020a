/* Replacement of the unavailable model library: engine option changes collected and applied together. */
package com.uppaal.model.core2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects option values (null meaning the default) and applies them all on execute.
 */
public class SettingsChangeTransaction
{
	private final EngineSettings settings;
	private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

	public SettingsChangeTransaction(EngineSettings settings)
	{
		this.settings = settings;
	}

	public void setValue(String name, String value)
	{
		values.put(name, value);
	}

	/** Whether the option will have its default value once the transaction is executed. */
	public boolean willBeDefaultValue(String name)
	{
		if(!values.containsKey(name)) {
			return !settings.isPropertyLocal(name);
		}
		String value = values.get(name);
		EngineSettings defaults = settings.getPrototype();
		return value == null || defaults != null && value.equals(defaults.getValue(name));
	}

	public void execute()
	{
		for(Map.Entry<String, String> e : values.entrySet()) {
			settings.setValue(e.getKey(), e.getValue());
		}
		values.clear();
	}
}
