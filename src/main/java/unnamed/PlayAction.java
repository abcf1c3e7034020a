/*
 * Hands the owner's play task to the trace navigator's schedule each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class PlayAction extends EngineAction {
    private SimulatorTab owner;

    PlayAction(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.traceNavigator.schedule(owner.playTask);
    }
}
