/*
 * Renders each message as a horizontal arrow at the message's y, from the source line's x to the
 * target line's x, with the head at the target. Bounds span both x values plus 5 pixels above and
 * below, so the arrow can be hit whichever way it points.
 */
package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.lsc.Message;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/**
 * Draws the messages: an arrow at the message's height from its source line to its target line.
 */
public final class MessageHandler extends AbstractElementRenderer {
	/** The label is drawn by its own handler. */
	public MessageHandler(ElementKind labelKind) {
	}

	@Override
	public void attachElements(AbstractTemplate template) {
		attachAll(template, Message.class);
	}

	@Override
	public void updateBounds(RenderContext ctx, Element element, int index) {
		Message m = (Message) element;
		ctx.setBounds(index, Math.min(m.getSource().getX(), m.getTarget().getX()), m.getY() - 5, Math.max(m.getSource().getX(), m.getTarget().getX()), m.getY() + 5);
	}

	@Override
	public void draw(RenderContext ctx, int index, Graphics2D g) {
		Message m = (Message) ctx.elements[index];
		int x1 = m.getSource().getX();
		int x2 = m.getTarget().getX();
		int y = m.getY();
		g.setColor(stateColor(ctx, index, (Color) m.getPropertyValue("color")));
		g.drawLine(x1, y, x2, y);
		// The head opens back toward the source: when the target lies to the right (x2 >= x1), its
		// base is 8 pixels to the left of the tip.
		int d = x2 >= x1 ? -8 : 8;
		Path2D head = new Path2D.Double();
		head.moveTo(x2, y);
		head.lineTo(x2 + d, y - 4);
		head.lineTo(x2 + d, y + 4);
		head.closePath();
		g.fill(head);
	}
}
