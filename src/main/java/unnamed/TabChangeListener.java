package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Makes the selected tab the current one: the zoom actions follow it, undo and redo use its
 * command manager, the tab left is deactivated and the new one activated.
 */
final class TabChangeListener implements ChangeListener {
	private final SystemInspector inspector;

	TabChangeListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void stateChanged(ChangeEvent e) {
		WorkspaceTab tab = (WorkspaceTab) inspector.tabs.getSelectedComponent();
		// Selecting the tab that is already current fires too; returning here keeps it from being
		// deactivated and activated again.
		if (tab == inspector.currentTab) {
			return;
		}
		// The zoom listener moves with the current tab, so only the shown tab's zoom changes reach
		// the zoom actions.
		inspector.currentTab.removePropertyChangeListener(inspector.zoomListener);
		if (inspector.currentTab instanceof SystemModel) {
			((SystemModel) inspector.currentTab).onDeactivate();
		}
		inspector.currentTab = tab;
		tab.addPropertyChangeListener(inspector.zoomListener);
		inspector.setZoomEnabled(tab.canZoom());
		inspector.setZoomToFitEnabled(tab.canZoomToFit());
		inspector.switchCommandManager();
		inspector.updateTemplateActions();
		tab.activate();
	}
}
