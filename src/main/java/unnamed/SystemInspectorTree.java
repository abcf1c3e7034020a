/*
 * A tree view of a document's elements, built on an element tree model. It keeps its single
 * selection in sync with a shared element filter in both directions: selecting a row sets the
 * filter, and a filter change selects the matching path. Only template nodes can be renamed in
 * place. A popup listener and a key binding add menu and keyboard commands.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Element;
import com.uppaal.plugin.Repository;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class SystemInspectorTree extends JTree implements PropertyChangeListener {
    static final ResourceBundle bundle = ResourceBundle.getBundle("locale.SystemInspector");
    /**
     * The icon edge length follows the font scale; for example, a scale of 1.5 gives 24 pixels.
     */
    static final int iconSize = Math.round(16 * Main.mainOptions.fontScale);

    private static final Icon timedAutomatonIcon = IconLoader.scaledImageIconFromResource("timedauto.svg", iconSize, iconSize);
    private static final Icon scenarioIcon = IconLoader.imageIconFromResource("lsctemplateicon.svg");

    SystemInspector inspector;

    private MouseListener popupListener = new TreePopupListener(this);
    private final ElementFilter filter;

    public SystemInspectorTree(SystemInspector inspector, Repository repo, ElementFilter filter) {
        super(new ElementTreeModel(repo, filter));

        this.inspector = inspector;

        ElementTreeCellRenderer renderer = new ElementTreeCellRenderer();
        setCellRenderer(renderer);
        setCellEditor(new TreeNodeEditor(this, renderer));
        setRowHeight(renderer.getHeight());
        setEditable(true);

        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setRootVisible(true);
        setInvokesStopCellEditing(true);
        expandRow(0);
        putClientProperty("JTree.lineStyle", "Angled");
        // A selection pushes the chosen element into the filter. The filter's change event then
        // calls selectElement, which returns early because that node is already selected, so the
        // loop ends.
        addTreeSelectionListener(e -> filter.setSelected((Element) getLastSelectedPathComponent()));
        filter.addPropertyChangeListener(this);

        this.filter = filter;

        // Created only for its effect on this tree; the object itself is not kept.
        new TreeKeyBinding(this);

        addMouseListener(popupListener);
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        selectElement((Element) filter.selected);
    }

    private Object getSelectedNode() {
        if (getSelectionPath() == null) {
            return null;
        } else {
            return getSelectionPath().getLastPathComponent();
        }
    }

    /**
     * Select the given path.
     *
     * @param element The element to be selected, or null to clear selection
     */
    public final void selectElement(Element element) {
        // This identity check ends the round trip with the filter and avoids selecting the same
        // node again.
        if (getSelectedNode() == element) {
            return;
        }

        if (element != null) {
            // The first pass counts the element and all its ancestors; for example, root,
            // template, location gives depth 3.
            int depth = 0;
            Element current = element;
            while (current != null) {
                depth += 1;
                current = current.getParent();
            }

            Object[] path = new Object[depth];

            // The second pass fills the array from the end, so the root lands at index 0 and the
            // element at the last index, the order TreePath expects.
            int i = depth - 1;
            current = element;
            while (i >= 0) {
                path[i] = current;
                current = current.getParent();
                i--;
            }

            setSelectionPath(new TreePath(path));
        } else {
            clearSelection();
        }
    }

    public final boolean isPathEditable(TreePath path) {
        // Only template nodes accept in-place edits, and the popup's edit-name action depends on
        // this.
        return path.getLastPathComponent() instanceof AbstractTemplate;
    }
}
