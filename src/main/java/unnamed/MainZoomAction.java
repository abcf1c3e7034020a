package unnamed;

import com.uppaal.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > Zoom in or out: runs the action of that key ("zoomIn", "zoomOut") in the current tab's
 * action map; a tab that can zoom puts it there.
 */
final class MainZoomAction extends AbstractAction {
	private final SystemInspector inspector;
	private final String key;

	MainZoomAction(SystemInspector inspector, String key, String icon) {
		this.inspector = inspector;
		this.key = key;
		// The icon as ZoomPopupMenu's: 16 pixels scaled by the font scale.
		putValue(SMALL_ICON, IconLoader.scaledImageIconFromResource(icon, Math.round(16 * Main.mainOptions.fontScale), Math.round(16 * Main.mainOptions.fontScale)));
	}

	public final void actionPerformed(ActionEvent e) {
		// The current tab must map key to an action; if it does not, get returns null and this
		// call fails.
		this.inspector.currentTab.getActionMap().get(key).actionPerformed(e);
	}
}
