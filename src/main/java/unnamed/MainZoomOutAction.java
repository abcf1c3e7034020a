package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > Zoom out: runs the action "zoomOut" of the current tab's action map; a tab that can zoom puts it
 * there.
 */
final class MainZoomOutAction extends AbstractAction {
	private final SystemInspector inspector;

	MainZoomOutAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		this.inspector.currentTab.getActionMap().get("zoomOut").actionPerformed(e);
	}
}
