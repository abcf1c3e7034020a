package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > Coverage: while its menu item is checked, the process views of the simulator mark
 * the locations and edges of the trace.
 */
final class MarkVisitedAction extends AbstractAction {
	private final SystemInspector inspector;

	MarkVisitedAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	/**
	 * Checking and unchecking both lead to the same markVisited call.
	 */
	public final void actionPerformed(ActionEvent e) {
		this.inspector.verifyTab.markVisited();
	}
}
