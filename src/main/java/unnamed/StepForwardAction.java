/*
 * Swing action that moves the simulator's trace selection forward one state, doing nothing on the
 * last state or with no selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves forward in trace.
 */
final class StepForwardAction extends AbstractAction {

    private SimulatorTab owner;

    StepForwardAction(SimulatorTab owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.stepForward();
    }
}
