/* Replacement of the unavailable model library: a branch point of probabilistic edges. */
package com.uppaal.model.core2;

/**
 * A branch point: a nameless location where probabilistic edges split.
 */
public class BranchPoint extends AbstractLocation
{
	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitBranchPoint(this);
	}
}
