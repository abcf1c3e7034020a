package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > Zoom in: runs the action "zoomIn" of the current tab's action map; a tab that can zoom puts it
 * there.
 */
final class MainZoomInAction extends AbstractAction {
	private final SystemInspector inspector;

	MainZoomInAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		this.inspector.currentTab.getActionMap().get("zoomIn").actionPerformed(e);
	}
}
