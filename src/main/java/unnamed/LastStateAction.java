package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LastStateAction extends AbstractAction {
    private GanttTab owner;

    LastStateAction(GanttTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Skipped when the last entry is already selected, so selection listeners are not fired
        // again.
        if (this.owner.selectedIndex() != this.owner.model.getSize() - 1) {
            this.owner.selectState(this.owner.model.getSize() - 1);
        }
    }
}
