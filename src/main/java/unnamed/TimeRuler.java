/*
 * Draws the time axis as a strip HEIGHT pixels tall. Its width follows the trace end at
 * GanttChart.BASE pixels per time unit, times the zoom. The constructor installs the ruler as the
 * scroll pane's column header, and setZoom revalidates and repaints so the header width keeps up
 * with the chart.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Time axis above the Gantt chart, the column header of its scroll pane.
 */
public final class TimeRuler extends JComponent {
	private static final int HEIGHT = 20;
	TimelineData data;
	double zoom = 1;

	public TimeRuler(TimelineData data, ZoomableScrollPane pane) {
		this.data = data;
		pane.setColumnHeaderView(this);
	}

	void setZoom(double zoom) {
		this.zoom = zoom;
		revalidate();
		repaint();
	}

	Dimension getContentSize() {
		// Rounded up and then widened by one pixel, so a scaled end of 250.2 gives a width of 252.
		return new Dimension((int)Math.ceil(data.end * GanttChart.BASE * zoom) + 1, HEIGHT);
	}

	@Override
	public Dimension getPreferredSize() {
		return getContentSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Dimension size = getContentSize();
		// Paints at least the visible width, so a ruler wider than its content leaves no unpainted
		// strip.
		int width = Math.max(size.width, getWidth());
		g.setColor(EditorTheme.getInstance().background);
		g.fillRect(0, 0, width, HEIGHT);
		g.setColor(Color.black);
		g.drawLine(0, HEIGHT - 1, width, HEIGHT - 1);
		double scale = GanttChart.BASE * zoom;
		int spacing = g.getFontMetrics().stringWidth("0000.0");
		for (double t : AxisTicks.ticks(spacing, 0, Double.POSITIVE_INFINITY, 1, 1 / scale, 0, width)) {
			int x = (int)Math.round(t * scale);
			g.drawLine(x, HEIGHT - 5, x, HEIGHT - 1);
			// Whole times drop the fraction: 3.0 prints as 3, while 2.5 prints as 2.5.
			g.drawString(t == Math.rint(t) ? Long.toString((long)t) : Double.toString(t), x + 2, HEIGHT - 6);
		}
	}
}
