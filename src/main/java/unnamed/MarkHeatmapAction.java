package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > Coverage: while its menu item is checked, the process views of the simulator mark
 * how often the trace visits each location and edge, as a heat map.
 */
final class MarkHeatmapAction extends AbstractAction {
	private final SystemInspector inspector;

	MarkHeatmapAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	/**
	 * The menu item's check state is not read here; every action event calls markVisited.
	 */
	public final void actionPerformed(ActionEvent e) {
		this.inspector.verifyTab.markVisited();
	}
}
