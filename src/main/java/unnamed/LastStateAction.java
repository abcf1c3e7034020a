/*
 * Moves the trace selection to the last list position unless it is already there.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LastStateAction extends AbstractAction {
    private SimulatorTab owner;

    LastStateAction(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // On an empty trace the target is -1, so selectTraceIndex(-1) is still called whenever the
        // current selection is not -1.
        if (this.owner.getSelectedIndex() != this.owner.traceModel.getSize() - 1) {
            this.owner.selectTraceIndex(this.owner.traceModel.getSize() - 1);
        }
    }
}
