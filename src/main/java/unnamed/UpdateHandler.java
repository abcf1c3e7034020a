/*
 * Registers every Update of a template and sizes each one's box in updateBounds. The draw method
 * then reads back the x bounds that updateBounds stored in the render context, and redraws the box
 * and text at the update's y.
 */
package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.lsc.LscElement;
import com.uppaal.model.core2.lsc.Update;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws the updates: a box with the update's text on the line it is anchored to.
 */
public final class UpdateHandler extends AbstractElementRenderer {
	@Override
	public void attachElements(AbstractTemplate template) {
		attachAll(template, Update.class);
	}

	/** The x of its line, which a dragged update follows. */
	@Override
	public int getEdgeX(Element element) {
		return ((Update) element).getAnchor().getX();
	}

	@Override
	public void updateBounds(RenderContext ctx, Element element, int index) {
		// The box is the text width plus 10, but at least 40: text 50 wide gives 60, text 20 wide
		// gives 40. It is 20 high and centred on the update's y and on its line's x.
		int w = Math.max(40, LscElement.getWidth(String.valueOf(element.getPropertyValue("update")), null, null) + 10);
		int x = getEdgeX(element);
		ctx.setBounds(index, x - w / 2, element.getY() - 10, x + w / 2, element.getY() + 10);
	}

	@Override
	public void draw(RenderContext ctx, int index, Graphics2D g) {
		Element update = (Element) ctx.elements[index];
		int x1 = (int) ctx.bound(index, 0);
		int x2 = (int) ctx.bound(index, 2);
		// Filled with the background first, so anything drawn earlier in that area is hidden under
		// the text.
		g.setColor(EditorTheme.getInstance().background);
		g.fillRect(x1, update.getY() - 10, x2 - x1, 20);
		g.setColor(stateColor(ctx, index, (Color) update.getPropertyValue("color")));
		g.drawRect(x1, update.getY() - 10, x2 - x1, 20);
		drawCentered(g, update.getPropertyValue("update"), (x1 + x2) / 2.0, update.getY());
	}
}
