/*
 * Draws and hit-tests edges as polylines through the points given by EdgePointIterator. The colour
 * is red for the edge passed to select; otherwise it comes from the visit counts and the edge's
 * own colour, and then goes through stateColor. Bounds are the points' bounding box widened by 5
 * on each side, and hits must fall inside them. An arrow head is drawn only when the edge has a
 * target.
 */
package unnamed;

import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Element;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws the edges along their nails with an arrow head at the target; the edge given to select is
 * drawn red.
 */
public final class EdgeHandler extends AbstractEdgeRenderer {
	/**
	 * One iterator serves every edge: points resets it for each call and copies its points into a
	 * new list.
	 */
	private final EdgePointIterator iterator = new EdgePointIterator();
	private Edge current;
	// Visit counts of the marked elements (View > Coverage); see LocationHandler.visitColor.
	Map<Object, Integer> visits;
	/**
	 * Read only by draw, which passes it with visits and the edge's own colour to
	 * LocationHandler.visitColor.
	 */
	boolean heatmap;

	@Override
	protected Element getSourceElement(Edge edge) {
		return edge.getSource();
	}

	/** The target; the source while the edge is drawn. A move of either refreshes the edge. */
	@Override
	protected Element getTargetElement(Edge edge) {
		return edge.getTarget() != null ? edge.getTarget() : edge.getSource();
	}

	/** Marks the edge the simulator took, or none. */
	public void select(Edge edge) {
		current = edge;
		// Repaints the whole view, so the previous red edge loses its mark as the new one gets it.
		view.repaint();
	}

	public void clear() {
		select(null);
	}

	private List<Point2D> points(Edge edge) {
		List<Point2D> points = new ArrayList<>();
		iterator.reset(edge);
		while (iterator.hasNext()) {
			points.add(iterator.next());
		}
		return points;
	}

	@Override
	public void updateBounds(RenderContext ctx, Element element, int index) {
		double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
		for (Point2D p : points((Edge) element)) {
			x1 = Math.min(x1, p.getX());
			y1 = Math.min(y1, p.getY());
			x2 = Math.max(x2, p.getX());
			y2 = Math.max(y2, p.getY());
		}
		// The 5-unit margin keeps the arrow head and the 4-unit hit distance inside the bounds.
		ctx.setBounds(index, x1 - 5, y1 - 5, x2 + 5, y2 + 5);
	}

	@Override
	public void draw(RenderContext ctx, int index, Graphics2D g) {
		Edge edge = (Edge) ctx.elements[index];
		g.setColor(stateColor(ctx, index, edge == current ? Color.RED : LocationHandler.visitColor(visits, heatmap, edge, (Color) edge.getPropertyValue("color"))));
		List<Point2D> points = points(edge);
		// With fewer than two points there is no segment, so nothing is drawn.
		if (points.size() < 2) {
			return;
		}
		Path2D path = new Path2D.Double();
		path.moveTo(points.get(0).getX(), points.get(0).getY());
		for (Point2D p : points) {
			path.lineTo(p.getX(), p.getY());
		}
		g.draw(path);
		if (edge.getTarget() != null) {
			Point2D from = points.get(points.size() - 2);
			Point2D to = points.get(points.size() - 1);
			// The head's sides reach 8 units back from the last point, 0.4 radians to each side of
			// the last segment. For a segment pointing right (angle 0), the corners sit about 7.4
			// units back and 3.1 units above and below.
			double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
			Path2D head = new Path2D.Double();
			head.moveTo(to.getX(), to.getY());
			head.lineTo(to.getX() - 8 * Math.cos(angle - 0.4), to.getY() - 8 * Math.sin(angle - 0.4));
			head.lineTo(to.getX() - 8 * Math.cos(angle + 0.4), to.getY() - 8 * Math.sin(angle + 0.4));
			head.closePath();
			g.fill(head);
		}
	}

	/** Within 4 units of a segment. */
	@Override
	public boolean hitTest(RenderContext ctx, int index, double x, double y) {
		// The bounds check comes first, so points are computed only for clicks near the edge.
		if (!ctx.contains(index, x, y)) {
			return false;
		}
		List<Point2D> points = points((Edge) ctx.elements[index]);
		for (int i = 1; i < points.size(); i++) {
			// ptSegDist measures the distance to the segment itself, not to its endpoints, so a
			// click 3 units beside the middle of a long segment counts as a hit.
			if (Line2D.ptSegDist(points.get(i - 1).getX(), points.get(i - 1).getY(), points.get(i).getX(), points.get(i).getY(), x, y) <= 4) {
				return true;
			}
		}
		return false;
	}
}
