/*
 * Shows a dialog of check boxes, one for each editor panel of the current SystemModel tab, each
 * labelled with the process of the same index and checked when its panel is visible. OK gives
 * every panel its box's state and lays out the main area again, while Cancel changes nothing.
 */
package unnamed;

import com.uppaal.model.system.Process;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * View > Processes: lets the user choose the processes whose views the current simulator shows.
 * The simulator enables it while it shows a system.
 */
final class ViewProcessesAction extends AbstractAction {
	private final SystemInspector inspector;

	ViewProcessesAction(SystemInspector inspector) {
		this.inspector = inspector;
		this.setEnabled(false);
	}

	public final void actionPerformed(ActionEvent e) {
		SystemModel tab = (SystemModel) this.inspector.currentTab;
		List<Process> processes = this.inspector.getSystem().getProcesses();
		JPanel panel = new JPanel(new GridLayout(0, 1));
		// Box i pairs editor panel i with process i, so the system must list at least as many
		// processes as the tab has panels.
		JCheckBox[] boxes = new JCheckBox[tab.editorPanels.length];
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = new JCheckBox(processes.get(i).getName(), tab.editorPanels[i].isVisible());
			panel.add(boxes[i]);
		}
		if (JOptionPane.showConfirmDialog(this.inspector, panel, "Processes", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			for (int i = 0; i < boxes.length; i++) {
				tab.editorPanels[i].setVisible(boxes[i].isSelected());
			}
			tab.mainArea.revalidate();
		}
	}
}
