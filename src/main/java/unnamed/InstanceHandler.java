/*
 * Renders the chart's instance lines. attachElements first computes one shared bottom from all
 * nodes of the template; updateBounds, draw and hitTest then use it, together with a width derived
 * from each line's name. Each line is centred on its own x, and its name box sits at the fixed
 * TOP, so a line's y is never read.
 */
package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.LscElement;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws the instance lines: a box with the name at the top and the line down below the lowest
 * element of the chart.
 */
public final class InstanceHandler extends AbstractElementRenderer {
	static final int TOP = 10;
	static final int BOX = 24;
	private int bottom;

	@Override
	public void attachElements(AbstractTemplate template) {
		// At least 200, and 40 below the lowest node: a node at y 300 with height 20 gives 360.
		bottom = 200;
		for (Node n = template.getFirst(); n != null; n = n.getNext()) {
			bottom = Math.max(bottom, n.getY() + PrechartHandler.height(n) + 40);
		}
		attachAll(template, InstanceLine.class);
	}

	private static int width(Element line) {
		// Name width plus 10, never under 60: a 30-pixel name gives 60, a 70-pixel one gives 80.
		return Math.max(60, LscElement.getWidth(String.valueOf(line.getPropertyValue("name")), null, null) + 10);
	}

	@Override
	public void updateBounds(RenderContext ctx, Element line, int index) {
		int w = width(line);
		ctx.setBounds(index, line.getX() - w / 2, TOP, line.getX() + w / 2, bottom);
	}

	@Override
	public void draw(RenderContext ctx, int index, Graphics2D g) {
		Element line = (Element) ctx.elements[index];
		int x = line.getX();
		int w = width(line);
		g.setColor(EditorTheme.getInstance().background);
		g.fillRect(x - w / 2, TOP, w, BOX);
		g.setColor(stateColor(ctx, index, (Color) line.getPropertyValue("color")));
		g.drawRect(x - w / 2, TOP, w, BOX);
		g.drawLine(x, TOP + BOX, x, bottom);
		drawCentered(g, line.getPropertyValue("name"), x, TOP + BOX / 2);
	}

	/** On the box or near the line. */
	@Override
	public boolean hitTest(RenderContext ctx, int index, double x, double y) {
		return ctx.contains(index, x, y) && (y <= TOP + BOX || Math.abs(x - ((Element) ctx.elements[index]).getX()) <= 4);
	}
}
