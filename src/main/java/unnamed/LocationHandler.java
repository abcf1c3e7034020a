package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Location;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Map;

/**
 * Draws the locations: a circle in the location's colour, a double circle for the initial one, a
 * U for urgent and a C for committed ones. The location given to select is filled red.
 */
public final class LocationHandler extends AbstractNodeRenderer {
	static final int RADIUS = 10;
	private Location current;
	// Visit counts of the marked elements (View > Coverage), drawn plainly or as a heat map; null: none.
	Map<Object, Integer> visits;
	boolean heatmap;

	public LocationHandler() {
		super(0, RADIUS);
	}

	@Override
	public void attachElements(AbstractTemplate template) {
		attachAll(template, Location.class);
	}

	/** Marks the current location of the simulated process. */
	public void select(Location location) {
		current = location;
		// Repaints the whole view, not just the old and new locations.
		view.repaint();
	}

	/** Measures a moved location and its labels again. */
	@Override
	public void addListeners(Element document) {
		listenToPlaces(document, "#location", listener, true);
	}

	@Override
	public void removeListeners(Element document) {
		listenToPlaces(document, "#location", listener, false);
	}

	@Override
	protected Color getFillColor(RenderContext ctx, int index, Color color) {
		// The red of the current location overrides any visit mark; other locations take the visit
		// colour, or the default fill if unvisited.
		return ctx.elements[index] == current ? Color.RED : visitColor(visits, heatmap, ctx.elements[index], super.getFillColor(ctx, index, color));
	}

	/** The mark of a visited element: blue, or on a heat map from blue (seldom) to orange (most often). */
	static Color visitColor(Map<Object, Integer> visits, boolean heatmap, Object element, Color color) {
		Integer n = visits == null ? null : visits.get(element);
		if (n == null) {
			return color;
		}
		// The hue runs from 0.65 (blue) at no visits to 0.1 (orange) at the maximum: 5 visits out
		// of a maximum of 10 give 0.375.
		return heatmap ? Color.getHSBColor(0.1f + 0.55f * (1 - (float) n / Collections.max(visits.values())), 1, 1) : Color.BLUE;
	}

	@Override
	public void draw(RenderContext ctx, int index, Graphics2D g) {
		super.draw(ctx, index, g);
		Element location = (Element) ctx.elements[index];
		int x = getEdgeX(location);
		int y = getEdgeY(location);
		// The outline colour set by the element's state if there is one, otherwise the theme
		// colour.
		Color color = getOutlineColor(ctx, index).orElse(Theme.getTheme().color);
		if (location.hasFlag("init")) {
			// An initial location gets a second circle on top of the one super.draw drew.
			drawCircle(g, x, y, color);
		}
		// Urgent and committed exclude each other here; urgent wins if both flags are set.
		if (location.hasFlag("urgent")) {
			drawArc(g, x, y, color, 180, 180);
		} else if (location.hasFlag("committed")) {
			drawArc(g, x, y, color, 45, 270);
		}
	}
}
