/*
 * Draws the row names of the timeline data beside the chart, one every GanttChart.ROW pixels so
 * they line up with the bars. Its preferred width follows the widest name.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Row names of the Gantt chart, the row header of its scroll pane.
 */
public final class LabelPanel extends JComponent {
	TimelineData data;

	public LabelPanel(TimelineData data, ZoomableScrollPane pane) {
		this.data = data;
		pane.setRowHeaderView(this);
	}

	Dimension getContentSize() {
		int width = 0;
		// The widest name plus 6 pixels on each side; with no rows the width is 12 and the height
		// 0.
		for (String row : data.rows) width = Math.max(width, getFontMetrics(getFont()).stringWidth(row));
		return new Dimension(width + 12, data.rows.size() * GanttChart.ROW);
	}

	@Override
	public Dimension getPreferredSize() {
		return getContentSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Dimension size = getContentSize();
		g.setColor(EditorTheme.getInstance().background);
		g.fillRect(0, 0, Math.max(size.width, getWidth()), Math.max(size.height, getHeight()));
		g.setColor(Color.black);
		for (int i = 0; i < data.rows.size(); i++) {
			g.drawString(data.rows.get(i), 6, (i + 1) * GanttChart.ROW - 6);
		}
	}
}
