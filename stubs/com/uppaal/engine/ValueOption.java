/* Replacement of the unavailable engine client library: an option edited as a typed value. */
package com.uppaal.engine;

/**
 * An option whose value is typed in (integer or decimal).
 */
public abstract class ValueOption extends Option
{
	protected ValueOption(String name, String display, String defaultValue)
	{
		super(name, display, defaultValue);
	}
}
