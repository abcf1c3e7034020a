package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tools > Check Syntax: compiles a copy of the document; the problems go to the problem list.
 */
final class CheckSyntaxAction extends AbstractAction {
	private final SystemInspector inspector;

	CheckSyntaxAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		// The document being edited is not handed to the compiler.
		this.inspector.compileDocument(this.inspector.getDocumentCopy());
	}
}
