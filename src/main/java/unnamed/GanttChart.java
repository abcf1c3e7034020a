package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Bars of the Gantt chart, drawn scale pixels per time unit; it is the view of its scroll pane.
 */
public final class GanttChart extends JComponent {
	static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Simulator");
	// Row height, and pixels per time unit at zoom 1.
	static final int ROW = 20;
	static final double BASE = 20;

	TimelineData data;
	Double zoom = 1.0;
	double scale = BASE;
	// Repainted after the scale changes.
	final Component painter;
	private final ZoomableScrollPane pane;

	public GanttChart(TimelineData data, ZoomableScrollPane pane) {
		this.data = data;
		this.pane = pane;
		this.painter = pane;
		pane.setViewportView(this);
		// Its height is then part of the pane's preferred height, which keeps the rows in view.
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		setComponentPopupMenu(new ZoomPopupMenu(pane));
	}

	static Color color(int index) {
		// The hue steps by 0.618 per index, so neighbouring indices get distant hues: index 1
		// gives 0.618 and index 2 gives 0.236.
		return Color.getHSBColor((index * 0.618f) % 1f, 0.45f, 0.95f);
	}

	/**
	 * Doubles or halves the zoom.
	 */
	void changeZoom(boolean in) {
		// Only zoom changes here; applyZoom is the method that sets both zoom and scale.
		zoom = in ? zoom * 2 : zoom / 2;
		pane.updateZoom();
	}

	void applyZoom(Double zoom) {
		this.zoom = zoom;
		// For example, zoom 2 gives 40 pixels per time unit.
		scale = BASE * zoom;
		refresh();
	}

	/**
	 * The scale at which the whole trace fits in width pixels.
	 */
	double scaleFor(int width) {
		// Width minus one because the content is ceil(end * scale) + 1 wide: width 501 and end 250
		// give scale 2, so the content is again 501. An end of 0 divides by 1e-9, not by zero.
		return Math.max(width - 1, 1) / Math.max(data.end, 1e-9);
	}

	void updateScale() {
		// The inverse of applyZoom, for a scale that was set directly: scale 40 gives zoom 2.
		zoom = scale / BASE;
		pane.headerPanel.setZoom(zoom);
		refresh();
	}

	void refresh() {
		revalidate();
		repaint();
	}

	void updateData() {
		refresh();
	}

	Dimension getContentSize() {
		// The extra pixel keeps the right border of a bar that ends at data.end inside the
		// component.
		return new Dimension((int)Math.ceil(data.end * scale) + 1, data.rows.size() * ROW);
	}

	@Override
	public Dimension getPreferredSize() {
		return getContentSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		paintContent(g);
	}

	void paintContent(Graphics g) {
		Dimension size = getContentSize();
		g.setColor(EditorTheme.getInstance().background);
		// Fills the larger of the content and the component, so a viewport wider than the content
		// has no unpainted strip.
		g.fillRect(0, 0, Math.max(size.width, getWidth()), Math.max(size.height, getHeight()));
		for (TimelineData.Bar bar : data.bars) {
			int x = (int)Math.round(bar.start * scale);
			// The width is the rounded end minus the rounded start, so adjoining bars meet without
			// a gap or an overlap.
			int w = (int)Math.round(bar.end * scale) - x;
			// Bars are ROW - 4 high, leaving 2 pixels above and below in each row.
			int y = bar.row * ROW + 2;
			g.setColor(color(bar.color));
			g.fillRect(x, y, w, ROW - 4);
			g.setColor(Color.darkGray);
			g.drawRect(x, y, w, ROW - 4);
		}
	}
}
