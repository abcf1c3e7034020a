/* Replacement of the unavailable model library: a bend point of an edge. */
package com.uppaal.model.core2;

/**
 * A nail: a bend point of an edge, child of the edge, with "x" and "y".
 */
public class Nail extends Node
{
	public Nail()
	{
		super(null);
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitNail(this);
	}
}
