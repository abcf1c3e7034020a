/*
 * Swing action that calls the owning simulator tab's stepBackward each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction extends AbstractAction {
    private SimulatorTab owner;

    ResetAction(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.stepBackward();
    }
}
