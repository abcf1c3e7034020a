/* Replacement of the unavailable model library: common base of locations and branch points. */
package com.uppaal.model.core2;

/**
 * A node an edge can start or end at.
 */
public class AbstractLocation extends Node
{
	public AbstractLocation()
	{
		super(null);
	}

	/** The "name" property, or "_id" and the position in the template when it has none. */
	public String getName()
	{
		Object name = getPropertyValue("name");
		return name == null || name.toString().isEmpty() ? "_id" + ((Node) parent).indexOf(this) : name.toString();
	}
}
