package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > Variables: lets the user choose the variables the current simulator shows. The simulator
 * enables it while it shows a system.
 */
final class ViewVariablesAction extends AbstractAction {
	private final SystemInspector inspector;

	ViewVariablesAction(SystemInspector inspector) {
		this.inspector = inspector;
		this.setEnabled(false);
	}

	/**
	 * The current tab must be a SystemModel; any other tab makes this cast throw.
	 */
	public final void actionPerformed(ActionEvent e) {
		((SystemModel) this.inspector.currentTab).editVisibleVariables();
	}
}
