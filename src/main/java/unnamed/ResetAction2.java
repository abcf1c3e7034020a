/*
 * Action that closes the owning frame and then runs the frame's reset task, in that order.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction2 extends AbstractAction {

    private ViewFrame owner;

    ResetAction2(ViewFrame frame) {
        this.owner = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.close();
        this.owner.resetAction.run();
    }
}
