package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > Zoom to fit: runs the action "zoomToFit" of the current tab's action map; a tab that can zoom puts it
 * there.
 */
final class ZoomToFitAction extends AbstractAction {
	private final SystemInspector inspector;

	ZoomToFitAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		// The current tab must have put "zoomToFit" in its action map; otherwise get returns null
		// and this throws.
		this.inspector.currentTab.getActionMap().get("zoomToFit").actionPerformed(e);
	}
}
