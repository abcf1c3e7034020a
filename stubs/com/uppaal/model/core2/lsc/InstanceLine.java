/* Replacement of the unavailable model library: an instance line of an LSC template. */
package com.uppaal.model.core2.lsc;

import com.uppaal.model.core2.Visitor;

/**
 * An instance line: a vertical life line with a "name".
 */
public class InstanceLine extends LscElement
{
	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitInstanceLine(this);
	}
}
