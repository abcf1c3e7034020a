package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.DocumentPrototype;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EventListener;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Property;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Draws, bounds and hit-tests the elements of one kind in an {@link ElementView}, and collects them
 * from the template. The view sets view and kind when it takes the renderer.
 */
public abstract class AbstractElementRenderer {
	/**
	 * Both are null until a view takes the renderer; attachElement, detachElement and
	 * refreshElement need view set.
	 */
	ElementView view;
	Object kind;

	/** The point the element is drawn around. */
	public int getEdgeX(Element element) {
		// By default the element's own place; renderers whose elements span others override this.
		return element.getX();
	}

	public int getEdgeY(Element element) {
		return element.getY();
	}

	/** Attaches every element of this kind in the template to the view. */
	public abstract void attachElements(AbstractTemplate template);

	/** Attaches the template's children of the type. */
	void attachAll(AbstractTemplate template, Class<?> type) {
		// Only the template's direct children are visited, in document order.
		for (Node n = template.getFirst(); n != null; n = n.getNext()) {
			if (type.isInstance(n)) {
				attachElement(n);
			}
		}
	}

	/** Measures the elements that follow others again; only edges do. */
	public void refreshEdges(AbstractTemplate template) {
	}

	/**
	 * Listens to the kinds of elements of the document (its properties "#location", "#edge", ...)
	 * that this renderer follows itself; the view follows the rest of its template.
	 */
	public void addListeners(Element document) {
	}

	public void removeListeners(Element document) {
	}

	/** Adds or removes the listener of the places ("x", "y") of every element of a kind. */
	static void listenToPlaces(Element document, String kind, EventListener listener, boolean add) {
		// Removing works only with the same listener object and kind that were added.
		for (String name : new String[] { "x", "y" }) {
			// The kind's property must hold an Element, or the cast fails; its "x" and "y"
			// properties cover every element of that kind.
			Property place = ((Element) document.getPropertyValue(kind)).getProperty(name);
			if (add) {
				place.addListener(listener);
			} else {
				place.removeListener(listener);
			}
		}
	}

	public abstract void updateBounds(RenderContext ctx, Element element, int index);

	public abstract void draw(RenderContext ctx, int index, Graphics2D g);

	/** By default the bounds are the shape. */
	public boolean hitTest(RenderContext ctx, int index, double x, double y) {
		// The test uses the bounds stored by updateBounds.
		return ctx.contains(index, x, y);
	}

	public void attachElement(Element element) {
		view.add(element, this);
	}

	public void detachElement(Element element) {
		view.remove(element);
	}

	public void refreshElement(Element element) {
		view.refresh(element);
	}

	/** The selected or hovered colour, else the given one (or the theme's). */
	static Color stateColor(RenderContext ctx, int index, Color color) {
		// Selection wins over hover, so an element that is both selected and hovered gets the
		// selected colour.
		if (ctx.isSelected(index)) {
			return ShapeRenderer.SELECTED_COLOR;
		}
		// A null colour falls back to the theme's.
		return ctx.isHovered(index) ? ShapeRenderer.HOVER_COLOR : color != null ? color : Theme.getTheme().color;
	}

	/** Draws a text of the document font centred at the point. */
	static void drawCentered(Graphics2D g, Object text, double x, double y) {
		g.setFont(DocumentPrototype.FONT);
		FontMetrics m = g.getFontMetrics();
		// Null text draws an empty string.
		String s = text == null ? "" : text.toString();
		// The baseline sits (ascent - descent) / 2 below y, which centres the glyph box: with
		// ascent 12 and descent 3 it is 4.5 below.
		g.drawString(s, (float) (x - m.stringWidth(s) / 2.0), (float) (y + (m.getAscent() - m.getDescent()) / 2.0));
	}
}
