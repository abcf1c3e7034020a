/*
 * Asks the owner's Gantt chart to zoom out, through changeZoom(false), each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomOutAction extends AbstractAction {
    private SimulatorTab owner;

    ZoomOutAction(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.ganttPane.chart.changeZoom(false);
    }
}
