/* Replacement of the unavailable model library: a message of an LSC template. */
package com.uppaal.model.core2.lsc;

import java.util.Map;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Visitor;

/**
 * A "message" sent from a source instance line to a target instance line.
 */
public class Message extends LscElement
{
	private InstanceLine source;
	private InstanceLine target;

	public Message(InstanceLine source, InstanceLine target)
	{
		this.source = source;
		this.target = target;
	}

	public InstanceLine getSource()
	{
		return source;
	}

	public InstanceLine getTarget()
	{
		return target;
	}

	@Override
	protected void remap(Map<Element, Element> done)
	{
		source = mapped(done, source);
		target = mapped(done, target);
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitMessage(this);
	}
}
