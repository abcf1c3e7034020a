package unnamed;

import java.awt.event.ActionEvent;

final class PlayAction extends TraceAction {
    private GanttTab owner;

    PlayAction(GanttTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Play mode is started by making it the trace controller's listener.
        owner.traceController.setListener(owner.playMode);
    }
}
