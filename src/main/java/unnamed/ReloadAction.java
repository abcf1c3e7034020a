package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > Reload: compiles the current document again for the simulators and the verifier.
 */
final class ReloadAction extends AbstractAction {
	private final SystemInspector inspector;

	ReloadAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		// Called on every action; whether anything changed is left to reloadSystem.
		this.inspector.reloadSystem();
	}
}
