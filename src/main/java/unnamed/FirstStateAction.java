package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FirstStateAction extends AbstractAction {
    private GanttTab owner;

    FirstStateAction(GanttTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Does nothing when the trace is empty or no entry is selected.
        if (this.owner.model.getSize() != 0 && this.owner.selectedIndex() >= 0) {
            this.owner.selectState(0);
        }
    }
}
