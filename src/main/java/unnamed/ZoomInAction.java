/*
 * Asks the owner's Gantt chart to zoom in, through changeZoom(true), each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomInAction extends AbstractAction {
    private SimulatorTab owner;

    ZoomInAction(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.ganttPane.chart.changeZoom(true);
    }
}
