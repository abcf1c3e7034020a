package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomOutAction extends AbstractAction {
    private GanttTab owner;

    ZoomOutAction(GanttTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // false zooms out; the same call with true zooms in.
        owner.ganttPane.zoom.setZoom(false);
    }
}
