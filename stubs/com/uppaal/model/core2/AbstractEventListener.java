/* Replacement of the unavailable model library: an event listener that ignores every event. */
package com.uppaal.model.core2;

/**
 * Adapter with empty callbacks; subclasses override those they need.
 */
public abstract class AbstractEventListener implements EventListener
{
	public void propertyChanged(Property property, String name, Object oldValue, Object newValue)
	{
	}

	public void afterInsertion(Node parent, Node node)
	{
	}

	public void afterMove(Node node, Node parent)
	{
	}

	public void beforeRemoval(Node parent, Node node)
	{
	}

	public void afterRemoval(Node parent, Node node)
	{
	}

	public void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource)
	{
	}

	public void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget)
	{
	}
}
