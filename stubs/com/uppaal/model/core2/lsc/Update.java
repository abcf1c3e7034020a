/* Replacement of the unavailable model library: an update of an LSC template. */
package com.uppaal.model.core2.lsc;

import java.util.Map;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Visitor;

/**
 * An "update" on an instance line, optionally attached to a condition.
 */
public class Update extends AnchoredElement
{
	Condition condition;

	public void setAnchoredToCondition(Condition condition)
	{
		this.condition = condition;
	}

	public Condition getCondition()
	{
		return condition;
	}

	@Override
	protected void remap(Map<Element, Element> done)
	{
		super.remap(done);
		condition = mapped(done, condition);
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitUpdate(this);
	}
}
