package unnamed;

import com.uppaal.gui.Main;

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
		// The icon as ZoomPopupMenu's: 16 pixels scaled by the font scale.
		putValue(SMALL_ICON, IconLoader.scaledImageIconFromResource("zoom-out.svg", Math.round(16 * Main.mainOptions.fontScale), Math.round(16 * Main.mainOptions.fontScale)));
	}

	public final void actionPerformed(ActionEvent e) {
		this.inspector.currentTab.getActionMap().get("zoomOut").actionPerformed(e);
	}
}
