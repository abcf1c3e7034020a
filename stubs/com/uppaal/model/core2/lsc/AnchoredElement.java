/* Replacement of the unavailable model library: an LSC element anchored to an instance line. */
package com.uppaal.model.core2.lsc;

import java.util.Map;

import com.uppaal.model.core2.Element;

/**
 * An element placed on an instance line (its anchor).
 */
public class AnchoredElement extends LscElement
{
	InstanceLine anchor;

	public InstanceLine getAnchor()
	{
		return anchor;
	}

	public void setAnchor(InstanceLine anchor)
	{
		this.anchor = anchor;
	}

	@Override
	protected void remap(Map<Element, Element> done)
	{
		anchor = mapped(done, anchor);
	}
}
