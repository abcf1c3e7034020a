/*
 * Draws, bounds and hit-tests a filled, outlined circle of the given radius, centred on the point
 * that getEdgeX and getEdgeY compute. Every call reuses one arc and one circle shape, re-framing
 * them instead of allocating new ones. The outline colour comes from getOutlineColor, falling back
 * to the theme colour, and the fill from getFillColor applied to the element's "color" property.
 */
package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EventListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

public abstract class AbstractNodeRenderer extends ShapeRenderer
{
	private int radius;
	private int diameter;
	private Arc2D arc;
	private Ellipse2D circle;

	public AbstractNodeRenderer(int type, int radius) {
		super(type);
		arc = new Arc2D.Double(Arc2D.OPEN);
		circle = new Ellipse2D.Double();
		// Created here but registered nowhere in this class; subclasses reach it through the
		// protected field.
		listener = new NodeBoundsListener(this);
		this.radius = radius;
		this.diameter = 2 * radius;
	}

	protected EventListener listener;

	protected final void drawCircle(Graphics2D g, double centerX, double centerY, Color color)
	{
		// Uses a fixed radius of 8 (a 16-unit frame), whatever radius the renderer was built with.
		circle.setFrame(centerX - 8, centerY - 8, 16, 16);
		g.setColor(color);
		g.draw(circle);
	}
	
	protected final void drawArc(Graphics2D g, double centerX, double centerY, Color color, int start, int deg)
	{
		// start and deg are angles in degrees, as Arc2D expects; the arc radius is fixed at 5.
		arc.setArcByCenter(centerX, centerY, 5, start, deg, Arc2D.OPEN);
		g.setColor(color);
		g.draw(arc);
	}

	@Override
	public final void updateBounds(RenderContext ctx, Element elem, int index)
	{
		double x = getEdgeX(elem) - radius;
		double y = getEdgeY(elem) - radius;
		// Pads the circle's box by one unit before it and two after it. Example: radius 7 and
		// centre x 100 give x = 93, so 92 and 109 are passed.
		ctx.setBounds(index, x - 1, y - 1, x + diameter + 2, y + diameter + 2);
	}

	@Override
	public void draw(RenderContext ctx, int index, Graphics2D g)
	{
		Element elem = (Element) ctx.elements[index];
		int x = getEdgeX(elem);
		int y = getEdgeY(elem);

		Color color = (Color) elem.getPropertyValue("color");
		Color outline = getOutlineColor(ctx, index).orElse(Theme.getTheme().color);
		Color fill = getFillColor(ctx, index, color);

		// Frames the circle from the truncated integer centre, so it can sit up to one unit off
		// the unrounded projection.
		circle.setFrame(x - radius, y - radius, radius + radius, radius + radius);
		g.setColor(fill);
		g.fill(circle);

		g.setColor(outline);
		g.draw(circle);
	}

	@Override
	public final boolean hitTest(RenderContext ctx, int index, double tx, double ty)
	{
		Element elem = (Element) ctx.elements[index];
		double x = tx - getEdgeX(elem);
		double y = ty - getEdgeY(elem);
		// Compares squared distances to avoid a square root, and a point exactly on the rim counts
		// as a hit. Example: radius 7 and offset (4,5) give 16+25 = 41 <= 49, a hit.
		return x * x + y * y <= radius * radius;
	}
	
}
