package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.InstanceLine;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/**
 * Draws the conditions: a hexagon with the condition's text across the lines it is anchored to.
 */
public final class ConditionHandler extends AbstractElementRenderer {
	@Override
	public void attachElements(AbstractTemplate template) {
		attachAll(template, Condition.class);
	}

	/** The x of the leftmost and of the rightmost line it spans. */
	private static int[] span(Element element) {
		// With no anchors this stays {MAX_VALUE, MIN_VALUE}, and the middle works out to 0 because
		// their sum is -1.
		int[] x = { Integer.MAX_VALUE, Integer.MIN_VALUE };
		for (Object line : ((Condition) element).getAnchors()) {
			x[0] = Math.min(x[0], ((InstanceLine) line).getX());
			x[1] = Math.max(x[1], ((InstanceLine) line).getX());
		}
		return x;
	}

	/** The middle of its lines, which a dragged condition follows. */
	@Override
	public int getEdgeX(Element element) {
		int[] x = span(element);
		return (x[0] + x[1]) / 2;
	}

	@Override
	public void updateBounds(RenderContext ctx, Element element, int index) {
		int[] x = span(element);
		// Reaches 30 past the outermost lines and 10 above and below: lines at 100 and 200 give x
		// from 70 to 230.
		ctx.setBounds(index, x[0] - 30, element.getY() - 10, x[1] + 30, element.getY() + 10);
	}

	@Override
	public void draw(RenderContext ctx, int index, Graphics2D g) {
		Element condition = (Element) ctx.elements[index];
		// Indexes 0 and 2 are the left and right edges set in updateBounds.
		double x1 = ctx.bound(index, 0);
		double x2 = ctx.bound(index, 2);
		int y = condition.getY();
		Path2D hexagon = new Path2D.Double();
		hexagon.moveTo(x1, y);
		// The ends slant in 8 pixels; the half height of 10 matches the bounds.
		hexagon.lineTo(x1 + 8, y - 10);
		hexagon.lineTo(x2 - 8, y - 10);
		hexagon.lineTo(x2, y);
		hexagon.lineTo(x2 - 8, y + 10);
		hexagon.lineTo(x1 + 8, y + 10);
		hexagon.closePath();
		// Filled with the background first, so the lines under it are hidden before the outline is
		// drawn.
		g.setColor(EditorTheme.getInstance().background);
		g.fill(hexagon);
		g.setColor(stateColor(ctx, index, (Color) condition.getPropertyValue("color")));
		g.draw(hexagon);
		drawCentered(g, condition.getPropertyValue("condition"), (x1 + x2) / 2, y);
	}
}
