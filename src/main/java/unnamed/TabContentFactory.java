/*
 * Builds plot tabs as PlotPanel instances that hold one series and a time cursor, and hands
 * connection loading to ConnectionDialog. The panel keeps no cached scale: each paint scans every
 * point again, so setSeries takes effect on the next refresh or setTime.
 */
package unnamed;

import com.uppaal.model.core2.Data2D;
import com.uppaal.model.core2.DataSet2D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * Makes plot tabs; also lists the engine connections the program offers.
 */
final class TabContentFactory {

	static TabContent create(Object owner, DataSet2D series) {
		// The panel is returned without init, so its white background and preferred size apply
		// only once the caller calls init.
		PlotPanel panel = new PlotPanel();
		panel.setSeries(series);
		return panel;
	}

	/**
	 * The engine that comes with the program and the saved connections.
	 */
	static List loadConnections() {
		return ConnectionDialog.loadConnections();
	}

	/**
	 * Line plot of the series against time, with a vertical cursor at the current time.
	 */
	static final class PlotPanel extends JPanel implements TabContent {
		// Room for the value labels at the left, and for the legend and time labels above and below.
		private static final int LEFT = 40, MARGIN = 14;
		private String key;
		private DataSet2D series;
		/**
		 * A negative time means no cursor; only a time of zero or more draws the red line.
		 */
		private double time = -1;

		@Override
		public String getKey() {
			return key;
		}

		@Override
		public void setKey(String key) {
			this.key = key;
		}

		@Override
		public void setSeries(DataSet2D series) {
			this.series = series;
		}

		@Override
		public void refresh() {
			repaint();
		}

		@Override
		public void init() {
			setBackground(Color.white);
			setPreferredSize(new java.awt.Dimension(300, 150));
		}

		@Override
		public void setTime(double time) {
			this.time = time;
			repaint();
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (series == null) return;
			// The axes always include the origin, and maxX is at least the cursor time so the
			// cursor stays inside the box. The 1e-9 floor keeps the divisors nonzero when every
			// point is 0; for y values 2 to 5 the range is 0 to 5.
			double minX = 0, maxX = Math.max(time, 1e-9), minY = 0, maxY = 1e-9;
			for (Data2D data : series) {
				for (Iterator it = data.iterator(); it.hasNext();) {
					Point2D.Double p = (Point2D.Double)it.next();
					maxX = Math.max(maxX, p.x);
					minY = Math.min(minY, p.y);
					maxY = Math.max(maxY, p.y);
				}
			}
			int w = getWidth() - LEFT - MARGIN, h = getHeight() - 2 * MARGIN;
			// A panel smaller than the margins draws only its background.
			if (w <= 0 || h <= 0) return;
			g.setColor(Color.black);
			g.drawRect(LEFT, MARGIN, w, h);
			g.drawString(format(maxY), 2, MARGIN + 4);
			g.drawString(format(minY), 2, MARGIN + h);
			g.drawString(format(maxX), LEFT + w - 20, MARGIN + h + 12);
			int index = 0;
			for (Data2D data : series) {
				Color color = data.getColor() != null ? data.getColor() : GanttChart.color(index).darker();
				g.setColor(color);
				g.drawString(data.getTitle(), LEFT + 4 + 100 * index, MARGIN - 2);
				// A px of -1 marks that there is no previous point yet, so the first point only
				// starts the line.
				int px = -1, py = 0;
				for (Iterator it = data.iterator(); it.hasNext();) {
					Point2D.Double p = (Point2D.Double)it.next();
					int x = LEFT + (int)((p.x - minX) / (maxX - minX) * w);
					// Screen y grows downward, so values are flipped: with h 100 and a range of 0
					// to 5, the value 5 lands at MARGIN and 0 lands at MARGIN + 100.
					int y = MARGIN + h - (int)((p.y - minY) / (maxY - minY) * h);
					if (px >= 0) g.drawLine(px, py, x, y);
					px = x;
					py = y;
				}
				index++;
			}
			if (time >= 0) {
				int x = LEFT + (int)((time - minX) / (maxX - minX) * w);
				g.setColor(Color.red);
				g.drawLine(x, MARGIN, x, MARGIN + h);
			}
		}

		private static String format(double v) {
			// Whole values print without decimals, so 3.0 gives "3" and 2.5 gives "2.50".
			return v == Math.rint(v) ? Long.toString((long)v) : String.format("%.2f", v);
		}
	}
}
