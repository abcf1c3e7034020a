/*
 * Copies the checked state of each of the eight label menu items into the editor-wide view options
 * held by Main, then repaints the inspector so the labels are drawn again.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.gui.ViewOptions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > label kinds: the editor shows the labels whose menu items are checked.
 */
final class ShowLabelsAction extends AbstractAction {
	private final SystemInspector inspector;

	ShowLabelsAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		ViewOptions options = Main.editorOptions;
		options.showGuardLabels = this.inspector.showGuardItem.isSelected();
		options.showSelectionLabels = this.inspector.showSelectionItem.isSelected();
		options.showSyncLabels = this.inspector.showSyncItem.isSelected();
		options.showUpdateLabels = this.inspector.showUpdateItem.isSelected();
		options.showInvariantLabels = this.inspector.showInvariantItem.isSelected();
		options.showExponentialRateLabels = this.inspector.showExponentialRateItem.isSelected();
		options.showProbabilityLabels = this.inspector.showProbabilityItem.isSelected();
		options.showCommentsLabels = this.inspector.showCommentsItem.isSelected();
		// Only the option fields change here; the repaint makes the window draw with them.
		this.inspector.repaint();
	}
}
