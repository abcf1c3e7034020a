/*
 * Reacts to an x or y change on a node by recording that node and walking its whole template with
 * EdgeTouchVisitor, which refreshes only the edges that end at it.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.Visitor;

final class EdgeEndpointListener extends AbstractEventListener
{
	final AbstractEdgeRenderer renderer;
	/**
	 * Shared with the visitor, which reads it during the walk, so it has to be assigned before
	 * acceptSafe is called.
	 */
	Element moved;
	private Visitor visitor;

	EdgeEndpointListener(AbstractEdgeRenderer renderer)
	{
		visitor = new EdgeTouchVisitor(this);
		this.renderer = renderer;
	}

	@Override
	public final void propertyChanged(Property property, String name, Object oldValue, Object newValue)
	{
		// The changed property is the node's x or y, so its parent is the node that moved.
		moved = property.getParent();
		moved.getTemplate().acceptSafe(visitor);
	}
}
