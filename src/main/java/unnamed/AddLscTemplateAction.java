package unnamed;

import com.uppaal.model.core2.lsc.LscTemplate;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit > Insert LSC Template: adds an empty live sequence chart as one undo step and shows it.
 */
final class AddLscTemplateAction extends AbstractAction {
	private final SystemInspector inspector;

	AddLscTemplateAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		// Shares AddTemplateAction's insert, so names run LscTemplate, LscTemplate1, and so on.
		AddTemplateAction.insert(this.inspector, new LscTemplate(), "LscTemplate");
	}
}
