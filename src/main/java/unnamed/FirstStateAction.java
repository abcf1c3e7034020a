/*
 * Moves the simulator's trace selection to the first list position.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FirstStateAction extends AbstractAction {
    private SimulatorTab owner;

    FirstStateAction(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Does nothing when the trace is empty or no position is selected (negative index).
        if (this.owner.traceModel.getSize() != 0 && this.owner.getSelectedIndex() >= 0) {
            this.owner.selectTraceIndex(0);
        }
    }
}
