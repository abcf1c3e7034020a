package unnamed;

import com.uppaal.gui.Main;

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
		// The icon as ZoomPopupMenu's: 16 pixels scaled by the font scale.
		putValue(SMALL_ICON, IconLoader.scaledImageIconFromResource("zoom-in.svg", Math.round(16 * Main.mainOptions.fontScale), Math.round(16 * Main.mainOptions.fontScale)));
	}

	public final void actionPerformed(ActionEvent e) {
		this.inspector.currentTab.getActionMap().get("zoomIn").actionPerformed(e);
	}
}
