/* Replacement of the unavailable model library: a condition of an LSC template. */
package com.uppaal.model.core2.lsc;

import java.util.ArrayList;
import java.util.Map;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Visitor;

/**
 * A "condition" spanning one or more instance lines (its anchors).
 */
public class Condition extends AnchoredElement
{
	ArrayList anchors = new ArrayList();

	public ArrayList getAnchors()
	{
		return anchors;
	}

	@Override
	public void setAnchor(InstanceLine anchor)
	{
		super.setAnchor(anchor);
		if(!anchors.contains(anchor)) {
			anchors.add(anchor);
		}
	}

	@Override
	protected void remap(Map<Element, Element> done)
	{
		super.remap(done);
		anchors = new ArrayList(mapped(done, anchors));
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitCondition(this);
	}
}
