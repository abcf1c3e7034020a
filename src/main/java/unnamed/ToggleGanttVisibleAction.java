/*
 * Shows or hides the simulator's Gantt chart area from a check box menu item, saves the choice as
 * the auto-open option, then refreshes the chart pane.
 */
package unnamed;

import com.uppaal.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

final class ToggleGanttVisibleAction extends AbstractAction {
    private SimulatorTab owner;

    ToggleGanttVisibleAction(SimulatorTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.ganttLoader.get();
        // The event source must be a JCheckBoxMenuItem, and its checked state becomes the new
        // visibility.
        boolean visible = ((JCheckBoxMenuItem)event.getSource()).getState();
        this.owner.ganttPaneParent.setVisible(visible);
        Main.mainOptions.autoOpenGanttChart = visible;
        this.owner.ganttPane.refresh();
    }
}
