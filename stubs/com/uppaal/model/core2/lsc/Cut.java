/* Replacement of the unavailable model library: a cut of an LSC template. */
package com.uppaal.model.core2.lsc;

import com.uppaal.model.core2.Visitor;

/**
 * A cut across the instance lines of a chart.
 */
public class Cut extends LscElement
{
	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitCut(this);
	}
}
