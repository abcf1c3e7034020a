/*
 * Renders each message's non-empty message text 16 pixels above its arrow. The label's x is its
 * own stored x if that is set locally; otherwise it is the x that centres the text between the two
 * instance lines. Bounds and drawing both come from getEdgeX and getEdgeY, so they stay in step.
 */
package unnamed;

import com.uppaal.gui.ViewOptions;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.lsc.LscElement;
import com.uppaal.model.core2.lsc.Message;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws the texts of the messages above their arrows, centred unless the label has a place of its
 * own.
 */
public final class MessageLabelHandler extends AbstractElementRenderer {
	public MessageLabelHandler(ViewOptions options) {
	}

	@Override
	public void attachElements(AbstractTemplate template) {
		for (Node n = template.getFirst(); n != null; n = n.getNext()) {
			Object text = n.getPropertyValue("message");
			if (n instanceof Message && text != null && !text.toString().isEmpty()) {
				// The attached element is the message property, not the message itself, so the
				// other methods reach the message through getParent.
				attachElement(n.getProperty("message"));
			}
		}
	}

	private static int width(Element label) {
		return LscElement.getWidth(String.valueOf(((Property) label).getValue()), null, null);
	}

	@Override
	public int getEdgeX(Element label) {
		Message m = (Message) label.getParent();
		// For lines at 100 and 300 and a 40-pixel text, x is (100 + 300 - 40) / 2 = 180, which
		// centres the text on 200.
		return label.isPropertyLocal("x") ? label.getX() : (m.getSource().getX() + m.getTarget().getX() - width(label)) / 2;
	}

	@Override
	public int getEdgeY(Element label) {
		return label.getParent().getY() - 16;
	}

	@Override
	public void updateBounds(RenderContext ctx, Element label, int index) {
		ctx.setBounds(index, getEdgeX(label), getEdgeY(label), getEdgeX(label) + width(label), getEdgeY(label) + 14);
	}

	@Override
	public void draw(RenderContext ctx, int index, Graphics2D g) {
		Element label = (Element) ctx.elements[index];
		g.setColor(stateColor(ctx, index, (Color) label.getParent().getPropertyValue("color")));
		drawCentered(g, ((Property) label).getValue(), getEdgeX(label) + width(label) / 2.0, getEdgeY(label) + 7);
	}
}
