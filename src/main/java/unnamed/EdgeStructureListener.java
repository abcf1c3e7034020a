/*
 * Keeps the renderer's elements in step with structural changes: inserted nodes are attached,
 * nodes about to go are detached, and a change of source or target refreshes the edge.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.AbstractLocation;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Node;

final class EdgeStructureListener extends AbstractEventListener
{
	private AbstractEdgeRenderer owner;

	EdgeStructureListener(AbstractEdgeRenderer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void afterInsertion(Node container, Node node)
	{
		owner.attachElement(node);
	}

	@Override
	public final void beforeRemoval(Node container, Node node)
	{
		// Runs before removal, so the node is detached while it is still in its container.
		owner.detachElement(node);
	}

	@Override
	public final void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource)
	{
		// A new end changes where getEdgeX and getEdgeY project, so the edge is recomputed.
		owner.refreshElement(edge);
	}

	@Override
	public final void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget)
	{
		owner.refreshElement(edge);
	}
}
