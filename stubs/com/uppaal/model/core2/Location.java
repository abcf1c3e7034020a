/* Replacement of the unavailable model library: a location of a timed automaton. */
package com.uppaal.model.core2;

/**
 * A location: "name", "invariant", "exponentialrate", "comments", "color" and the flags "init",
 * "urgent" and "committed".
 */
public class Location extends AbstractLocation
{
	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitLocation(this);
	}
}
