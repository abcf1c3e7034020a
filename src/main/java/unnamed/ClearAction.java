package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearAction extends AbstractAction {
    private SimulatorTab owner;

    ClearAction(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Delegates to the owning tab.
        this.owner.applyStrategy();
    }
}
