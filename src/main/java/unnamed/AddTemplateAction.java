package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Node;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit > Insert Template: adds an empty template with a free name ("Template", "Template1", ...)
 * as one undo step and shows it in the editor.
 */
final class AddTemplateAction extends AbstractAction {
	private final SystemInspector inspector;

	AddTemplateAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		insert(this.inspector, new AbstractTemplate(), "Template");
	}

	static void insert(SystemInspector inspector, AbstractTemplate template, String baseName) {
		Document document = inspector.getDocument();
		// The name is set before the command runs, so undo and redo keep it.
		template.setProperty("name", freeName(document, baseName));
		// Executed through the command manager, so the insertion is one undo step.
		document.getCommandManager().execute(change(document, template, true));
		inspector.editorTab.showElement(template);
	}

	/** baseName, or baseName followed by the first number no template of the document uses. */
	static String freeName(Document document, String baseName) {
		// Tries the bare name first: with Template and Template1 taken, the result is Template2.
		// Only the document's direct children are compared.
		for (int i = 0;; i++) {
			String name = i == 0 ? baseName : baseName + i;
			boolean used = false;
			for (Node n = document.getFirst(); n != null; n = n.getNext()) {
				used |= name.equals(n.getPropertyValue("name"));
			}
			if (!used) {
				return name;
			}
		}
	}

	/** The command that inserts the template at the end of the document, or removes it. */
	static Command change(Document document, AbstractTemplate template, boolean insert) {
		return new Command() {
			// Captured when the command is made, so undoing a removal puts the template back in
			// its old place; null when inserting.
			private final Node next = insert ? null : template.getNext();

			public void execute() {
				if (insert) {
					// A null next inserts at the end.
					document.insert(template, this.next);
				}
				else {
					template.remove();
				}
			}

			public void undo() {
				if (insert) {
					template.remove();
				}
				else {
					document.insert(template, this.next);
				}
			}

			public Element getModifiedElement() {
				return template;
			}
		};
	}
}
