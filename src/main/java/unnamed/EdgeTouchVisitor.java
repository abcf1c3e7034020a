/*
 * For each visited edge, refreshes it when the renderer's source or target element is, by
 * identity, the node the listener recorded as moved.
 */
package unnamed;

import com.uppaal.model.core2.AbstractVisitor;
import com.uppaal.model.core2.Edge;

final class EdgeTouchVisitor extends AbstractVisitor
{
	private EdgeEndpointListener listener;

	EdgeTouchVisitor(EdgeEndpointListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void visitEdge(Edge edge)
	{
		// Uses reference equality, so only the very object that moved matches, not an equal copy
		// of it.
		if(listener.renderer.getSourceElement(edge) == listener.moved || listener.renderer.getTargetElement(edge) == listener.moved) {
			listener.renderer.refreshElement(edge);
		}
	}
}
