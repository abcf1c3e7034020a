/*
 * Renders one label property of locations, edges or both as plain multi-line text. attachElements
 * registers the Property objects themselves, not their nodes, and only when the text is non-empty.
 * getEdgeX and getEdgeY place each label at its own coordinates or at a default spot derived from
 * its owner, and updateBounds, draw and hitTest build on those positions. Each label kind has a
 * fixed colour and vertical offset, and its visibility is read from the view options at every draw
 * and hit test.
 */
package unnamed;

import com.uppaal.gui.ViewOptions;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.CommonConstants;
import com.uppaal.model.core2.DocumentPrototype;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Property;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Draws one label property ("name", "guard", ...) of the locations ("#location") or edges ("#edge")
 * as text at the label's position; a label without a position of its own sits next to its element,
 * one line per label kind. The view options hide label kinds.
 */
public class PropertyHandler extends AbstractElementRenderer {
	private final ViewOptions options;
	private final String elementKey;
	private final String propertyName;
	final EditActions editActions;

	public PropertyHandler(ViewOptions options, String elementKey, String propertyName, EditActions editActions) {
		this.options = options;
		this.elementKey = elementKey;
		this.propertyName = propertyName;
		this.editActions = editActions;
	}

	@Override
	public void attachElements(AbstractTemplate template) {
		for (Node n = template.getFirst(); n != null; n = n.getNext()) {
			// A null key matches both locations and edges; any key other than "#location" selects
			// edges.
			boolean kind = elementKey == null ? n instanceof Location || n instanceof Edge : elementKey.equals("#location") ? n instanceof Location : n instanceof Edge;
			Object text = n.getPropertyValue(propertyName);
			if (kind && text != null && !text.toString().isEmpty()) {
				attachElement(n.getProperty(propertyName));
			}
		}
	}

	/** The line of this label kind relative to its element, in units of CommonConstants.LEVEL. */
	private double level(boolean edge) {
		switch (propertyName) {
			case "select":
				return -3;
			case "name":
			case "guard":
				return -2;
			case "synchronisation":
				return -1;
			case "assignment":
				return 0;
			case "invariant":
			case "probability":
				return 1;
			case "exponentialrate":
				return 2;
			default:
				// Any other property sits below its element: 1.5 levels for edges, 3.5 for
				// locations.
				return edge ? 1.5 : 3.5;
		}
	}

	@Override
	public int getEdgeX(Element label) {
		// An x set on the label itself wins; otherwise the position is derived from the owner.
		if (label.isPropertyLocal("x")) {
			return label.getX();
		}
		Element owner = label.getParent();
		if (owner instanceof Edge) {
			Edge edge = (Edge) owner;
			// The midpoint uses the nails when the edge has them, else the target; e.g. source x 0
			// and target x 100 give 55.
			Element to = edge.getNails() != null ? edge.getNails() : edge.getTarget();
			return (edge.getSource().getX() + (to == null ? edge.getSource().getX() : to.getX())) / 2 + 5;
		}
		return owner.getX() - 10;
	}

	@Override
	public int getEdgeY(Element label) {
		if (label.isPropertyLocal("y")) {
			return label.getY();
		}
		Element owner = label.getParent();
		int y = owner.getY();
		if (owner instanceof Edge) {
			Edge edge = (Edge) owner;
			Element to = edge.getNails() != null ? edge.getNails() : edge.getTarget();
			y = (edge.getSource().getY() + (to == null ? edge.getSource().getY() : to.getY())) / 2;
		}
		// The level is scaled by CommonConstants.LEVEL and added to the owner's or midpoint y; a
		// guard at level -2 sits two levels above.
		return (int) (y + level(owner instanceof Edge) * CommonConstants.LEVEL);
	}

	private boolean isVisible() {
		switch (propertyName) {
			case "select":
				return options.showSelectionLabels;
			case "guard":
				return options.showGuardLabels;
			case "synchronisation":
				return options.showSyncLabels;
			case "assignment":
				return options.showUpdateLabels;
			case "invariant":
				return options.showInvariantLabels;
			case "exponentialrate":
				return options.showExponentialRateLabels;
			case "probability":
				return options.showProbabilityLabels;
			case "comments":
				return options.showCommentsLabels;
			default:
				return true;
		}
	}

	private Color color() {
		switch (propertyName) {
			case "select":
				return new Color(0x99, 0x99, 0x00);
			case "guard":
				return new Color(0x00, 0x99, 0x00);
			case "synchronisation":
				return new Color(0x00, 0x99, 0x99);
			case "assignment":
				return new Color(0x00, 0x00, 0xcc);
			case "comments":
				return Color.GRAY;
			default:
				return new Color(0x99, 0x00, 0x99);
		}
	}

	@Override
	public void updateBounds(RenderContext ctx, Element label, int index) {
		// The bounds cover the widest line and one font height per line from the label position;
		// two lines give twice the height.
		FontMetrics m = view.getFontMetrics(DocumentPrototype.FONT);
		String[] lines = String.valueOf(((Property) label).getValue()).split("\n");
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, m.stringWidth(line));
		}
		int x = getEdgeX(label);
		int y = getEdgeY(label);
		ctx.setBounds(index, x, y, x + width, y + lines.length * m.getHeight());
	}

	@Override
	public void draw(RenderContext ctx, int index, Graphics2D g) {
		if (!isVisible()) {
			return;
		}
		Property label = (Property) ctx.elements[index];
		FontMetrics m = view.getFontMetrics(DocumentPrototype.FONT);
		g.setFont(DocumentPrototype.FONT);
		g.setColor(stateColor(ctx, index, color()));
		// drawString takes the baseline, so the ascent is added to put the top of the text at the
		// label's y.
		int y = getEdgeY(label) + m.getAscent();
		for (String line : String.valueOf(label.getValue()).split("\n")) {
			g.drawString(line, getEdgeX(label), y);
			y += m.getHeight();
		}
	}

	@Override
	public boolean hitTest(RenderContext ctx, int index, double x, double y) {
		// Hidden label kinds cannot be hit, so they are not selectable while invisible.
		return isVisible() && ctx.contains(index, x, y);
	}
}
