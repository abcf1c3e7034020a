package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > Zoom 100%: runs the action "zoomTo" of the current tab's action map; a tab that can zoom puts it
 * there.
 */
final class ZoomToAction extends AbstractAction {
	private final SystemInspector inspector;

	ZoomToAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		// The current tab must have put "zoomTo" in its action map; otherwise get returns null and
		// this throws.
		this.inspector.currentTab.getActionMap().get("zoomTo").actionPerformed(e);
	}
}
