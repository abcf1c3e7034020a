/*
 * Checks all eight label menu items of the inspector, then runs the shared label action, which
 * copies the checked states into the editor options and repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > show all labels: checks every label kind.
 */
final class ShowAllLabelsAction extends AbstractAction {
	private final SystemInspector inspector;

	ShowAllLabelsAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		this.inspector.showGuardItem.setSelected(true);
		this.inspector.showSelectionItem.setSelected(true);
		this.inspector.showSyncItem.setSelected(true);
		this.inspector.showUpdateItem.setSelected(true);
		this.inspector.showInvariantItem.setSelected(true);
		this.inspector.showExponentialRateItem.setSelected(true);
		this.inspector.showProbabilityItem.setSelected(true);
		this.inspector.showCommentsItem.setSelected(true);
		// Without this call the ticks would change but the view options would stay as they were.
		this.inspector.showLabelsAction.actionPerformed(e);
	}
}
