/*
 * One instance is made for each attachElements call, and it passes every edge the template walk
 * reaches to its owning renderer.
 */
package unnamed;

import com.uppaal.model.core2.AbstractVisitor;
import com.uppaal.model.core2.Edge;

/**
 * Attaches every visited edge; attachElements uses it.
 */
final class EdgeAddVisitor extends AbstractVisitor
{
	private AbstractEdgeRenderer owner;

	EdgeAddVisitor(AbstractEdgeRenderer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void visitEdge(Edge edge)
	{
		owner.attachElement(edge);
	}
}
