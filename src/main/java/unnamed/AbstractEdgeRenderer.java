/*
 * Computes where an edge's drawn start point lies and keeps edge renderings in step with changes
 * to the model. getEdgeX and getEdgeY both measure from the source element toward the target
 * element, and subclasses decide which elements those are. attachElements and refreshEdges walk a
 * template with a visitor that attaches or refreshes each edge. addListeners registers three
 * listeners, which every edge of this renderer shares, on an element's edge, on its nail and on
 * the coordinates of both ends, so later moves refresh the right edges. removeListeners reads the
 * same property keys to undo exactly those registrations.
 */
package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.BranchPoint;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EventListener;

public abstract class AbstractEdgeRenderer extends AbstractElementRenderer
{
	private EventListener edgeListener;
	private EventListener nailListener;
	private EventListener nodeListener;

	/**
	 * Subclasses pick which elements count as the ends; getEdgeX, getEdgeY and EdgeTouchVisitor
	 * all rely on this choice.
	 */
	protected abstract Element getTargetElement(Edge edge);

	protected abstract Element getSourceElement(Edge edge);

	@Override
	public final int getEdgeX(Element element)
	{
		Edge edge = (Edge) element;
		Element target = getTargetElement(edge);
		Element source = getSourceElement(edge);
		// The point sits this many units from the source along the straight line to the target, or
		// 11 units from a BranchPoint. Example: source (0,0) and target (30,40) give len 50, so x
		// = 0 + 18/50*30 = 10.8, which truncates to 10.
		int offset = 18;
		if(source instanceof BranchPoint) {
			offset = 11;
		}
		int x0 = source.getX();
		int y0 = source.getY();
		int x1 = target.getX();
		int y1 = target.getY();

		double dx = x1 - x0;
		double dy = y1 - y0;
		double len = Math.sqrt(dx * dx + dy * dy);
		// Coincident ends give a zero length, and dividing by it would yield a non-number, so the
		// source coordinate is returned instead.
		if(len > 0) {
			return (int) (x0 + offset / len * dx);
		} else {
			return x0;
		}
	}

	@Override
	public final int getEdgeY(Element element)
	{
		Edge edge = (Edge) element;
		Element target = getTargetElement(edge);
		Element source = getSourceElement(edge);
		int offset = 18;
		if(source instanceof BranchPoint) {
			offset = 11;
		}
		int x0 = source.getX();
		int y0 = source.getY();
		int x1 = target.getX();
		int y1 = target.getY();

		double dx = x1 - x0;
		double dy = y1 - y0;
		double len = Math.sqrt(dx * dx + dy * dy);
		if(len > 0) {
			// Same projection as getEdgeX on the other axis; with the example above, y = 18/50*40
			// = 14.4, which truncates to 14.
			return (int) (y0 + offset / len * dy);
		} else {
			return y0;
		}
	}

	@Override
	public final void attachElements(AbstractTemplate template)
	{
		template.acceptSafe(new EdgeAddVisitor(this));
	}

	@Override
	public final void refreshEdges(AbstractTemplate template)
	{
		template.acceptSafe(new EdgeRefreshVisitor(this));
	}

	@Override
	public final void addListeners(Element e)
	{

		Element source;
		Element target;
		Element edge;
		Element nail;

		// The element passed in must carry its source under "#location", its other end under
		// "#branchpoint" and its edge under "#edge"; the edge in turn holds "#nail".
		source = (Element) e.getPropertyValue("#location");
		target = (Element) e.getPropertyValue("#branchpoint");
		edge = (Element) e.getPropertyValue("#edge");
		nail = (Element) edge.getPropertyValue("#nail");

		// The edge hears structural changes, the nail and its x and y hear nail moves, and both
		// ends' x and y hear endpoint moves.
		edge.addListener(edgeListener);
		nail.addListener(nailListener);
		nail.getProperty("x").addListener(nailListener);
		nail.getProperty("y").addListener(nailListener);
		source.getProperty("x").addListener(nodeListener);
		source.getProperty("y").addListener(nodeListener);
		target.getProperty("x").addListener(nodeListener);
		target.getProperty("y").addListener(nodeListener);
	}

	@Override
	public final void removeListeners(Element e)
	{
		Element source;
		Element target;
		Element edge;
		Element nail;

		source = (Element) e.getPropertyValue("#location");
		target = (Element) e.getPropertyValue("#branchpoint");
		edge = (Element) e.getPropertyValue("#edge");
		nail = (Element) edge.getPropertyValue("#nail");

		edge.removeListener(edgeListener);
		nail.removeListener(nailListener);
		nail.getProperty("x").removeListener(nailListener);
		nail.getProperty("y").removeListener(nailListener);
		source.getProperty("x").removeListener(nodeListener);
		source.getProperty("y").removeListener(nodeListener);
		target.getProperty("x").removeListener(nodeListener);
		target.getProperty("y").removeListener(nodeListener);
	}

	{
		// Runs before any constructor body, so each renderer owns one listener of each kind, and
		// each listener points back at this renderer.
		nodeListener = new EdgeEndpointListener(this);
		edgeListener = new EdgeStructureListener(this);
		nailListener = new EdgeNailListener(this);
	}
}
