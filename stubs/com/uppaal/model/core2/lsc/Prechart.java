/* Replacement of the unavailable model library: the prechart of an LSC template. */
package com.uppaal.model.core2.lsc;

import com.uppaal.model.core2.Visitor;

/**
 * The prechart of a chart: the part that activates the rest.
 */
public class Prechart extends LscElement
{
	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitPrechart(this);
	}
}
