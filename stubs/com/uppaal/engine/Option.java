/* Replacement of the unavailable engine client library: description of one engine option. */
package com.uppaal.engine;

import com.uppaal.model.core2.EngineSettings;

/**
 * An engine option: its settings name, display text and default value.
 */
public abstract class Option
{
	private final String name;
	private final String display;
	private final String defaultValue;

	protected Option(String name, String display, String defaultValue)
	{
		this.name = name;
		this.display = display;
		this.defaultValue = defaultValue;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplay()
	{
		return display;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	/** Whether the settings give this option a value other than its default. */
	public boolean isSet(EngineSettings settings)
	{
		String value = settings == null ? null : settings.getValue(name);
		return value != null && !value.equals(defaultValue);
	}

	public abstract void accept(OptionVisitor visitor);
}
