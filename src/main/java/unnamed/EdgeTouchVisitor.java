package unnamed;

import com.uppaal.model.core2.AbstractVisitor;
import com.uppaal.model.core2.Edge;

final class EdgeTouchVisitor extends AbstractVisitor
{
	private EdgeEndpointListener owner;

	EdgeTouchVisitor(EdgeEndpointListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void visitEdge(Edge edge)
	{
		// Identity comparison: only edges whose source or target is the moved element are
		// refreshed.
		if(owner.owner.getSourceElement(edge) == owner.edge || owner.owner.getTargetElement(edge) == owner.edge) {
			owner.owner.refreshElement(edge);
		}
	}
}
