/*
 * Binds F2 and Delete in the tree's input map to the action keys rename and remove. Rename starts
 * in-place editing of the selection path only when the last selected node is a template. Remove
 * forwards the key event to the inspector's deleteTemplateAction only while that action is
 * enabled.
 */
package unnamed;

import com.uppaal.model.core2.AbstractTemplate;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Keys of the system tree: F2 renames the selected template, Delete removes it.
 */
final class TreeKeyBinding {
	TreeKeyBinding(SystemInspectorTree tree) {
		tree.getInputMap().put(KeyStroke.getKeyStroke("F2"), "rename");
		tree.getActionMap().put("rename", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tree.getLastSelectedPathComponent() instanceof AbstractTemplate) {
					tree.startEditingAtPath(tree.getSelectionPath());
				}
			}
		});
		tree.getInputMap().put(KeyStroke.getKeyStroke("DELETE"), "remove");
		tree.getActionMap().put("remove", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tree.inspector.deleteTemplateAction.isEnabled()) {
					tree.inspector.deleteTemplateAction.actionPerformed(e);
				}
			}
		});
	}
}
