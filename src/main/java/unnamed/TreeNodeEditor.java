/*
 * Builds on DefaultTreeCellEditor but gives the editing field the node's name property instead of
 * the node itself.
 */
package unnamed;

import com.uppaal.model.core2.Element;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Edits the name of a template in place in the system tree.
 */
public final class TreeNodeEditor extends DefaultTreeCellEditor {
	public TreeNodeEditor(SystemInspectorTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
		// Every edited node must be an Element; any other value throws ClassCastException here.
		return super.getTreeCellEditorComponent(tree, ((Element) value).getPropertyValue("name"), selected, expanded, leaf, row);
	}
}
