/*
 * Renders the prechart of a chart template as a dashed hexagon spanning the instance lines
 * horizontally. attachElements first computes one horizontal span shared by the template's
 * precharts from its instance lines, then attaches them; updateBounds, hitTest and draw all read
 * that span, so it must run before them.
 */
package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.Prechart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/**
 * Draws the prechart: a dashed hexagon across all instance lines from its y down by its "height".
 */
public final class PrechartHandler extends AbstractElementRenderer {
	private int x1;
	private int x2;

	/** The height of a prechart (60 unless set), 0 for other elements. */
	static int height(Node element) {
		Object h = element.getPropertyValue("height");
		return !(element instanceof Prechart) ? 0 : h == null ? 60 : ((Number) h).intValue();
	}

	@Override
	public void attachElements(AbstractTemplate template) {
		// The span starts at 0..100 and only widens: instance lines at x 200 and 400 give x1 = 0
		// and x2 = 450.
		x1 = 0;
		x2 = 100;
		for (Node n = template.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof InstanceLine) {
				x1 = Math.min(x1, n.getX() - 50);
				x2 = Math.max(x2, n.getX() + 50);
			}
		}
		attachAll(template, Prechart.class);
	}

	@Override
	public void updateBounds(RenderContext ctx, Element element, int index) {
		ctx.setBounds(index, x1, element.getY(), x2, element.getY() + height((Node) element));
	}

	/** On the border only, so the elements inside stay reachable. */
	@Override
	public boolean hitTest(RenderContext ctx, int index, double x, double y) {
		// A hit must be within 10 pixels of the left or right edge or 5 of the top or bottom;
		// bounds 1 and 3 are the y values given to setBounds.
		return ctx.contains(index, x, y) && (x - x1 < 10 || x2 - x < 10 || y - ctx.bound(index, 1) < 5 || ctx.bound(index, 3) - y < 5);
	}

	@Override
	public void draw(RenderContext ctx, int index, Graphics2D g) {
		double y1 = ctx.bound(index, 1);
		double y2 = ctx.bound(index, 3);
		Path2D hexagon = new Path2D.Double();
		hexagon.moveTo(x1, (y1 + y2) / 2);
		hexagon.lineTo(x1 + 10, y1);
		hexagon.lineTo(x2 - 10, y1);
		hexagon.lineTo(x2, (y1 + y2) / 2);
		hexagon.lineTo(x2 - 10, y2);
		hexagon.lineTo(x1 + 10, y2);
		hexagon.closePath();
		g.setColor(stateColor(ctx, index, (Color) ((Element) ctx.elements[index]).getPropertyValue("color")));
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 5, 5 }, 0));
		g.draw(hexagon);
	}
}
