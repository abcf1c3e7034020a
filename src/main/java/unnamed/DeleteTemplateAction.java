package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Node;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit > Remove Template: shows another template and removes the one selected in the editor as
 * one undo step; the main window enables it only while another template remains.
 */
final class DeleteTemplateAction extends AbstractAction {
	private final SystemInspector inspector;

	DeleteTemplateAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		Document document = this.inspector.getDocument();
		AbstractTemplate template = (AbstractTemplate) this.inspector.editorTab.filter.selected;
		// Taken before the removal: the first template, or the next one when the first is the one
		// removed. Relies on another template remaining.
		Node other = document.getFirst() != template ? document.getFirst() : template.getNext();
		// false makes the change a removal, run as a command so it can be undone.
		document.getCommandManager().execute(AddTemplateAction.change(document, template, false));
		// the tree drops its selection when its templates change: another template is shown after
		this.inspector.editorTab.showElement(other);
	}
}
