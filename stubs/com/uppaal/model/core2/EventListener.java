/* Replacement of the unavailable model library: callbacks for changes in the model tree. */
package com.uppaal.model.core2;

/**
 * Hears the changes of an element and of everything below it.
 */
public interface EventListener
{
	void propertyChanged(Property property, String name, Object oldValue, Object newValue);

	void afterInsertion(Node parent, Node node);

	void afterMove(Node node, Node parent);

	void beforeRemoval(Node parent, Node node);

	void afterRemoval(Node parent, Node node);

	void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource);

	void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget);
}
