/*
 * Refreshes an edge when one of its nails moves, and refreshes the container when a nail is
 * inserted into it or removed from it.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Property;

final class EdgeNailListener extends AbstractEventListener
{
	private AbstractEdgeRenderer owner;

	EdgeNailListener(AbstractEdgeRenderer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void propertyChanged(Property property, String name, Object oldValue, Object newValue)
	{
		// The property is a nail's x or y, so its parent is the nail and its grandparent is the
		// edge.
		Element edge = property.getParent().getParent();
		owner.refreshElement(edge);
	}

	@Override
	public final void afterInsertion(Node container, Node node)
	{
		// The container is the edge that gained the nail, so its drawn path is recomputed.
		owner.refreshElement(container);
	}

	@Override
	public final void afterRemoval(Node parent, Node node)
	{
		owner.refreshElement(parent);
	}
}
