/*
 * Shows a context menu for the system inspector tree on the platform's popup trigger, which is
 * checked on both press and release. Clicking on a row first selects it, while clicking outside
 * any row shows nothing. The menu always offers the inspector's insert and import template
 * actions. It adds rename, remove and export items only when the editor tab reports that a
 * template is selected.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

final class TreePopupListener implements MouseListener {
    final SystemInspectorTree tree;

    TreePopupListener(SystemInspectorTree tree) {
        this.tree = tree;
    }

    public final void mouseClicked(MouseEvent evt) {
    }

    public final void mousePressed(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            showPopupMenu(evt);
        }
    }

    private void showPopupMenu(MouseEvent evt) {
        if (!evt.isPopupTrigger()) {
            return;
        }
        // Row -1 means the point is on no row, in which case path is null too; the early return
        // keeps that null away from the selection calls.
        int row = tree.getRowForLocation(evt.getX(), evt.getY());
        TreePath path = tree.getPathForLocation(evt.getX(), evt.getY());

        if (row == -1) {
            return;
        }

        // Selects the clicked row before the menu is built, so the selection matches the node
        // under the mouse.
        if (!tree.isPathSelected(path)) {
            tree.getSelectionModel().setSelectionPath(path);
        }

        JPopupMenu menu = new JPopupMenu();

        if (tree.inspector.editorTab.isTemplateSelected()) {
            JMenuItem editNames = new JMenuItem();
            // Rename edits the path under the mouse directly rather than reading the selection.
            EditNameAction action = new EditNameAction(this, SystemInspectorTree.bundle.getString("si_mb_edit_name"), path);
            editNames.setAction(action);

            menu.add(editNames);
        }

        JMenuItem addTemplate = new JMenuItem();
        // The item takes the shared action and then overrides its text and icon, so the label
        // shown here can differ from the action's own name.
        addTemplate.setAction(tree.inspector.addTemplateAction);
        addTemplate.setText(SystemInspectorTree.bundle.getString("si_mb_edit_insertTemplate"));
        addTemplate.setIcon(IconLoader.scaledImageIconFromResource("list-add.svg", SystemInspectorTree.iconSize, SystemInspectorTree.iconSize));
        menu.add(addTemplate);

        if (tree.inspector.editorTab.isTemplateSelected()) {
            JMenuItem removeTemplate = new JMenuItem();
            removeTemplate.setAction(tree.inspector.deleteTemplateAction);
            removeTemplate.setText(SystemInspectorTree.bundle.getString("si_mb_edit_removeTemplate"));
            removeTemplate.setIcon(IconLoader.scaledImageIconFromResource("list-remove.svg", SystemInspectorTree.iconSize, SystemInspectorTree.iconSize));
            menu.add(removeTemplate);
        }

        JMenuItem importTemplate = new JMenuItem();
        importTemplate.setAction(tree.inspector.importTemplateAction);
        importTemplate.setText(SystemInspectorTree.bundle.getString("si_mb_file_import"));
        importTemplate.setIcon(IconLoader.scaledImageIconFromResource("import.svg", SystemInspectorTree.iconSize, SystemInspectorTree.iconSize));

        menu.add(importTemplate);

        if (tree.inspector.editorTab.isTemplateSelected()) {
            JMenuItem exportTemplate = new JMenuItem();
            exportTemplate.setAction(tree.inspector.exportTemplateAction);
            exportTemplate.setText(SystemInspectorTree.bundle.getString("si_mb_file_export"));
            exportTemplate.setIcon(IconLoader.scaledImageIconFromResource("export.svg", SystemInspectorTree.iconSize, SystemInspectorTree.iconSize));

            menu.add(exportTemplate);
        }

        // The menu opens at the click point, relative to the component that received the event.
        menu.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    public final void mouseReleased(MouseEvent evt) {
        if (evt.isPopupTrigger()) showPopupMenu(evt);
    }

    public final void mouseEntered(MouseEvent evt) {
    }

    public final void mouseExited(MouseEvent evt) {
    }
}
