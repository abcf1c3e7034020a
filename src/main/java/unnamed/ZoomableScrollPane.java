/*
 * A scroll pane that ties a Gantt chart to its side label panel and time ruler header, keeping all
 * three on the same data, zoom and repaints.
 */
package unnamed;

import java.awt.EventQueue;

import javax.swing.JScrollPane;

public class ZoomableScrollPane extends JScrollPane {
	public GanttChart chart;
	public LabelPanel sidePanel;
	public TimeRuler headerPanel;

	static private boolean assertionsDisabled = !ZoomableScrollPane.class.desiredAssertionStatus();

	public final void refresh() {
		// With assertions enabled, refresh must be called on the event thread.
		if (!assertionsDisabled && !EventQueue.isDispatchThread()) {
			throw new AssertionError();
		}
		chart.refresh();
		sidePanel.repaint();
		headerPanel.repaint();
	}

	public final void setData(TimelineData newData) {
		// The chart receives the data and recomputes it before the side panel and header take the
		// same reference.
		chart.data = newData;
		chart.updateData();
		sidePanel.data = newData;
		headerPanel.data = newData;
	}

	public final void updateZoom() {
		// The header's zoom is set before the chart applies it, and both read the same chart.zoom
		// value.
		headerPanel.setZoom(chart.zoom.doubleValue());
		chart.applyZoom(chart.zoom);
	}
}
