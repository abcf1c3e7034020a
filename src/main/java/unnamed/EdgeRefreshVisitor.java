/*
 * A visitor that asks its owning renderer to refresh every edge it visits; refreshEdges makes a
 * fresh one for each template it redraws.
 */
package unnamed;

import com.uppaal.model.core2.AbstractVisitor;
import com.uppaal.model.core2.Edge;

final class EdgeRefreshVisitor extends AbstractVisitor
{
	private AbstractEdgeRenderer owner;

	EdgeRefreshVisitor(AbstractEdgeRenderer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void visitEdge(Edge edge)
	{
		owner.refreshElement(edge);
	}
}
