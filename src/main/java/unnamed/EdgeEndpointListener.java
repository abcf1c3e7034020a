package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.Visitor;

final class EdgeEndpointListener extends AbstractEventListener
{
	final AbstractEdgeRenderer owner;
	Element edge;
	private Visitor visitor;

	EdgeEndpointListener(AbstractEdgeRenderer owner)
	{
		visitor = new EdgeTouchVisitor(this);
		this.owner = owner;
	}

	@Override
	public final void propertyChanged(Property property, String oldval, Object original, Object updated)
	{
		// The field records the element that moved. Every edge in the template is then checked
		// against it.
		edge = property.getParent();
		edge.getTemplate().acceptSafe(visitor);
	}
}
