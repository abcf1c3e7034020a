/* Replacement of the unavailable model library: an edge between two locations, with its nails as children. */
package com.uppaal.model.core2;

import java.util.Map;

/**
 * An edge from a source to a target location. Its labels are the properties "select", "guard",
 * "synchronisation", "assignment", "probability", "comments" and "testcode"; its children are the
 * nails in order.
 */
public class Edge extends Node
{
	private AbstractLocation source;
	private AbstractLocation target;

	public Edge()
	{
		super(null);
	}

	public AbstractLocation getSource()
	{
		return source;
	}

	public AbstractLocation getTarget()
	{
		return target;
	}

	public void setSource(AbstractLocation source)
	{
		AbstractLocation old = this.source;
		this.source = source;
		fire(null, l -> l.edgeSourceChanged(this, old, source));
		fireKind(getPrototype(), l -> l.edgeSourceChanged(this, old, source));
	}

	public void setTarget(AbstractLocation target)
	{
		AbstractLocation old = this.target;
		this.target = target;
		fire(null, l -> l.edgeTargetChanged(this, old, target));
		fireKind(getPrototype(), l -> l.edgeTargetChanged(this, old, target));
	}

	/** The first nail, or null for a straight edge. */
	public Node getNails()
	{
		return first;
	}

	/** "_id" and the position in the template, as edges have no name. */
	public String getName()
	{
		return "_id" + ((Node) parent).indexOf(this);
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
		visitor.visitEdge(this);
	}
}
