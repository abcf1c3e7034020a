package unnamed;

import com.uppaal.model.core2.Document;
import com.uppaal.plugin.Repository;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Follows the document repository: a new document enables the editing actions and is shown in the
 * options menu; a changed one updates the template actions.
 */
final class DocumentListener implements PropertyChangeListener {
	private final SystemInspector inspector;

	DocumentListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void propertyChange(PropertyChangeEvent e) {
		// REPLACED carries the new document, null when there is none; every other change type only
		// updates the template actions.
		if (Repository.ChangeType.REPLACED.name().equals(e.getPropertyName())) {
			Document document = (Document) e.getNewValue();
			this.inspector.setDocumentLoaded(document != null);
			this.inspector.optionsMenuHelper.setElement(document);
		}
		else {
			this.inspector.updateTemplateActions();
		}
	}
}
