package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Document;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit > Remove Template: removes the template selected in the editor as one undo step and shows
 * the first one left; the main window enables it only while another template remains.
 */
final class DeleteTemplateAction extends AbstractAction {
	private final SystemInspector inspector;

	DeleteTemplateAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		Document document = this.inspector.getDocument();
		AbstractTemplate template = (AbstractTemplate) this.inspector.editorTab.filter.selected;
		document.getCommandManager().execute(AddTemplateAction.change(document, template, false));
		this.inspector.editorTab.showElement(document.getFirst());
	}
}
