package unnamed;

import com.uppaal.gui.ViewOptions;
import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.AbstractLocation;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EventListener;
import com.uppaal.model.core2.Nail;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.SetPropertyCommand;
import com.uppaal.model.core2.lsc.AnchoredElement;
import com.uppaal.model.core2.lsc.Message;
import com.uppaal.model.core2.lsc.ViewWorkAround;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * The drawing of a template. Each handler of the map draws the elements of its kind; the kinds'
 * order is the drawing order, so later kinds lie on top and win hit tests. The view follows every
 * change of the template.
 */
public class ElementView extends JComponent implements ViewWorkAround, Deletable {
	/**
	 * The blank border, in model units, around the elements.
	 */
	static final int MARGIN = 40;
	/** The grid of all editors, in model units. */
	static int gridSize = 10;

	final RenderContext elements = new RenderContext();
	final ViewOptions options;
	private final AbstractElementRenderer[] renderers;
	protected final AffineTransform transform = new AffineTransform();
	double zoom = 1;
	AbstractTemplate template;
	private Point2D dragPoint;
	private boolean building;
	/** The document whose kinds the renderers listen to. */
	private Element document;
	/**
	 * Follows the template where the renderers don't: edges, nails and the places of locations and
	 * branch points have listeners of their own (see AbstractElementRenderer.addListeners).
	 */
	private final EventListener listener = new AbstractEventListener() {
		@Override
		public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
			Element owner = property.getParent();
			// "#" properties, nails and the x/y of locations are skipped, because those have
			// listeners of their own. Any other property change rebuilds the view.
			if (!name.startsWith("#") && !(owner instanceof Nail) && !(owner instanceof AbstractLocation && (name.equals("x") || name.equals("y")))) {
				rebuild();
			}
		}

		@Override
		public void afterInsertion(Node parent, Node node) {
			// Edges and nails are left to their renderers' own listeners.
			if (!(node instanceof Edge || node instanceof Nail)) {
				rebuild();
			}
		}

		@Override
		public void afterMove(Node node, Node parent) {
			rebuild();
		}

		@Override
		public void afterRemoval(Node parent, Node node) {
			// A removal is handled like an insertion.
			afterInsertion(parent, node);
		}
	};

	public ElementView(Map handlers, ViewOptions options) {
		this.options = options;
		// TreeMap orders the renderers by their keys' natural order, which for enum keys is
		// declaration order. All keys must be comparable with each other.
		TreeMap<Object, AbstractElementRenderer> sorted = new TreeMap<>(handlers);
		renderers = sorted.values().toArray(new AbstractElementRenderer[0]);
		for (Map.Entry<Object, AbstractElementRenderer> e : sorted.entrySet()) {
			e.getValue().view = this;
			e.getValue().kind = e.getKey();
		}
		setOpaque(true);
		// A non-null tooltip text registers the view with the tooltip manager, so getToolTipText
		// is asked at each mouse position.
		setToolTipText("");
	}

	/** Shows another template (or none). */
	void setTemplate(AbstractTemplate template) {
		if (this.template != null) {
			this.template.removeListener(listener);
		}
		// Listeners move from the old document to the new one. Renderers never hear both.
		for (int i = 0; document != null && i < renderers.length; i++) {
			renderers[i].removeListeners(document);
		}
		this.template = template;
		document = template == null ? null : template.getDocument();
		// The selection holds elements of the previous template, so it is cleared.
		elements.selected.clear();
		if (template != null) {
			template.addListener(listener);
		}
		for (int i = 0; document != null && i < renderers.length; i++) {
			renderers[i].addListeners(document);
		}
		rebuild();
	}

	/** Collects the elements again. */
	void rebuild() {
		elements.clear();
		elements.hovered = null;
		dragPoint = null;
		// While building is true, add() collects elements instead of starting another rebuild.
		building = true;
		if (template != null) {
			for (AbstractElementRenderer r : renderers) {
				r.attachElements(template);
			}
		}
		building = false;
		fit();
	}

	/** Fits the size and origin to the elements. */
	private void fit() {
		// Starting from 0 keeps the model origin inside the bounds. Elements from (50,60) to
		// (200,100) give 0..200 × 0..100, a size of (200+80)·zoom by (100+80)·zoom.
		double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		for (int i = 0; i < elements.count; i++) {
			x1 = Math.min(x1, elements.bound(i, 0));
			y1 = Math.min(y1, elements.bound(i, 1));
			x2 = Math.max(x2, elements.bound(i, 2));
			y2 = Math.max(y2, elements.bound(i, 3));
		}
		// Scale comes before translate, so the shift is in model units: point p lands at (p − x1 +
		// MARGIN)·zoom.
		transform.setToScale(zoom, zoom);
		transform.translate(MARGIN - x1, MARGIN - y1);
		setPreferredSize(new Dimension((int) ((x2 - x1 + 2 * MARGIN) * zoom), (int) ((y2 - y1 + 2 * MARGIN) * zoom)));
		revalidate();
		repaint();
	}

	/** Adds an element while the view collects them; an element new in the template makes it collect them again. */
	void add(Element element, AbstractElementRenderer renderer) {
		if (building) {
			elements.add(element, renderer);
		} else if (template != null && element.getTemplate() == template) {
			rebuild();
		}
	}

	/** Drops the element and its labels. */
	void remove(Element element) {
		if (elements.indexOf(element) >= 0) {
			elements.remove(element);
			fit();
		}
	}

	/** Measures the element and its labels again. */
	void refresh(Element element) {
		if (elements.indexOf(element) >= 0) {
			// The element's labels are the entries whose parent is the element.
			for (int i = 0; i < elements.count; i++) {
				Element e = (Element) elements.elements[i];
				if (e == element || e.getParent() == element) {
					elements.renderers[i].updateBounds(elements, e, i);
				}
			}
			fit();
		}
	}

	/** Lets the renderers measure the elements that follow others (the edges) again. */
	void refreshAll() {
		for (AbstractElementRenderer r : renderers) {
			r.refreshEdges(template);
		}
		repaint();
	}

	void setZoom(double zoom) {
		// Zoom is clamped to 0.1..8; a request of 10 gives 8.
		this.zoom = Math.max(0.1, Math.min(zoom, 8));
		rebuild();
	}

	/** The model point of a point of this component. */
	Point2D toModel(Point2D point) {
		try {
			// setZoom keeps the scale at 0.1 or above, so this transform has an inverse.
			return transform.inverseTransform(point, null);
		} catch (NoninvertibleTransformException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(EditorTheme.getInstance().background);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.transform(transform);
		if (options.showGrid) {
			Rectangle r = g.getClipBounds();
			g.setColor(new Color(230, 230, 230));
			// The grid starts at the multiple of gridSize at or below the clip's left edge; −15
			// with a grid of 10 starts at −20. Lines therefore fall on model coordinates.
			for (int x = (int) Math.floor(r.getMinX() / gridSize) * gridSize; x <= r.getMaxX(); x += gridSize) {
				g.drawLine(x, (int) r.getMinY(), x, (int) r.getMaxY());
			}
			for (int y = (int) Math.floor(r.getMinY() / gridSize) * gridSize; y <= r.getMaxY(); y += gridSize) {
				g.drawLine((int) r.getMinX(), y, (int) r.getMaxX(), y);
			}
		}
		for (int i = 0; i < elements.count; i++) {
			Graphics2D gi = (Graphics2D) g.create();
			// During a drag the hovered element is shifted by dragPoint minus its edge point. Each
			// entry gets its own Graphics copy, so the shift touches no other entry.
			if (dragPoint != null && elements.isHovered(i)) {
				Element e = (Element) elements.elements[i];
				gi.translate(dragPoint.getX() - elements.renderers[i].getEdgeX(e), dragPoint.getY() - elements.renderers[i].getEdgeY(e));
			}
			elements.renderers[i].draw(elements, i, gi);
			gi.dispose();
		}
		g.dispose();
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		Point2D p = toModel(event.getPoint());
		int index = indexAt(p.getX(), p.getY());
		return index == -1 ? null : TooltipFormatter.format((Element) getElement(index), null);
	}

	/** The topmost element at the model point, or -1. */
	public int indexAt(double x, double y) {
		// The search goes from last to first, because later entries are drawn on top.
		for (int i = elements.count - 1; i >= 0; i--) {
			if (elements.renderers[i].hitTest(elements, i, x, y)) {
				return i;
			}
		}
		return -1;
	}

	/** The topmost element of one of the kinds at the model point, or -1. */
	public int hitTest(double x, double y, Enum<?>... kinds) {
		for (int i = elements.count - 1; i >= 0; i--) {
			// With no kinds given, nothing matches and the result is -1.
			if (Arrays.asList(kinds).contains(elements.renderers[i].kind) && elements.renderers[i].hitTest(elements, i, x, y)) {
				return i;
			}
		}
		return -1;
	}

	public Object getElement(int index) {
		return elements.elements[index];
	}

	/** The handler key of the element. */
	public Object kindAt(int index) {
		return elements.renderers[index].kind;
	}

	/** Highlights the element; -1 highlights none. */
	public void setHovered(int index) {
		// The element itself is stored, not the index. Repainting happens only when it changes.
		Object hovered = index < 0 ? null : elements.elements[index];
		if (hovered != elements.hovered) {
			elements.hovered = hovered;
			repaint();
		}
	}

	/** Draws the hovered element at the model point until the next change of the template. */
	public void moveTo(double x, double y) {
		dragPoint = new Point2D.Double(x, y);
		repaint();
	}

	public boolean isSelected(int index) {
		return elements.isSelected(index);
	}

	public void setSelected(int index, boolean selected) {
		if (selected) {
			elements.selected.add(elements.elements[index]);
		} else {
			elements.selected.remove(elements.elements[index]);
		}
		repaint();
	}

	/**
	 * Removes the selected nodes with the edges, messages and anchored elements at them, and clears the selected labels, as one
	 * undo step.
	 */
	@Override
	public void deleteSelection() {
		List<Command> commands = new ArrayList<>();
		for (Node n = template == null ? null : template.getFirst(); n != null; n = n.getNext()) {
			// A node goes with the selection when it is selected itself, is an edge or message
			// whose source or target is selected, or is anchored to a selected node.
			if (elements.selected.contains(n) || n instanceof Edge && (elements.selected.contains(((Edge) n).getSource()) || elements.selected.contains(((Edge) n).getTarget()))
				|| n instanceof Message && (elements.selected.contains(((Message) n).getSource()) || elements.selected.contains(((Message) n).getTarget()))
				|| n instanceof AnchoredElement && elements.selected.contains(((AnchoredElement) n).getAnchor())) {
				commands.add(NodeCommand.removal(n));
			}
		}
		for (Object selected : elements.selected) {
			if (selected instanceof Property) {
				// A selected label is cleared by setting its property on the parent to null.
				commands.add(new SetPropertyCommand(((Property) selected).getParent(), ((Property) selected).getName(), null));
			}
		}
		if (!commands.isEmpty()) {
			// All removals go in one execute call as one undo step. An empty selection executes
			// nothing.
			template.getCommandManager().execute(commands.toArray(new Command[0]));
		}
	}
}
