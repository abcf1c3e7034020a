/*
 * Lets the user pick a model file, loads it with DocumentLoader, and offers each top-level node as
 * a pre-checked box in an OK/Cancel dialog. An IOException ends the import, but problems reported
 * during loading are shown in the error dialog and the import goes on. On OK, each node whose box
 * is still checked goes to AddTemplateAction.insert under its own name, in file order.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Node;
import com.uppaal.model.io2.Problem;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * File > Import Template: copies the chosen templates of another model file into the document,
 * renaming those whose name is taken, each as one undo step.
 */
final class ImportTemplateAction extends AbstractAction {
	private final SystemInspector inspector;

	ImportTemplateAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		FileChooser chooser = this.inspector.openFileChooser;
		chooser.setDirectory(Main.getCurrentDir());
		if (!chooser.showOpen("Import Template")) {
			return;
		}
		Document source;
		List<Problem> problems = new ArrayList<>();
		try {
			source = new DocumentLoader().load(chooser.chosenFile.toURI(), problems);
		}
		catch (IOException ex) {
			Main.errorDialog.showMessage(ex.getMessage());
			return;
		}
		// The file's problems are reported; a file without templates offers nothing to choose.
		if (!problems.isEmpty()) {
			Main.errorDialog.showMessage(problems.stream().map(Problem::getMessage).collect(Collectors.joining("<br>")));
		}
		if (source.getFirst() == null) {
			return;
		}
		List<AbstractTemplate> templates = new ArrayList<>();
		List<JCheckBox> boxes = new ArrayList<>();
		JPanel panel = new JPanel(new GridLayout(0, 1));
		for (Node n = source.getFirst(); n != null; n = n.getNext()) {
			JCheckBox box = new JCheckBox(String.valueOf(n.getPropertyValue("name")), true);
			// Every node is cast to AbstractTemplate; templates and boxes stay index-aligned,
			// which the final loop relies on.
			templates.add((AbstractTemplate) n);
			boxes.add(box);
			panel.add(box);
		}
		if (JOptionPane.showConfirmDialog(this.inspector, panel, "Import Template", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		// With two templates and only the second box ticked, only i = 1 reaches insert.
		for (int i = 0; i < templates.size(); i++) {
			if (boxes.get(i).isSelected()) {
				AddTemplateAction.insert(this.inspector, templates.get(i), String.valueOf(templates.get(i).getPropertyValue("name")));
			}
		}
	}
}
