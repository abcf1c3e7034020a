/*
 * Rescales the Gantt chart so it fits the width of the viewport around it, then applies the new
 * scale and repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

final class FitToWidthAction extends AbstractAction {
    private SimulatorTab owner;

    FitToWidthAction(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        GanttChart chart;
        // The chart's parent must be a JViewport, and its visible width rather than the chart's
        // own width sets the scale.
        int width = ((JViewport)(chart = owner.ganttPane.chart).getParent()).getWidth();
        chart.scale = chart.scaleFor(width);
        chart.updateScale();
        chart.painter.repaint();
    }
}
