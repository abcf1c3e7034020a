package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Shows a right-click menu that adds the selected variables to a new plot or to an existing plot
 * of the tree's trace source.
 */
final class TreeContextMenuListener extends MouseAdapter {
    private VariableTree tree;

    TreeContextMenuListener(final VariableTree tree) {
        this.tree = tree;
    }

    @Override
    public final void mousePressed(final MouseEvent event) {
        if (!SwingUtilities.isRightMouseButton(event))
            return;

        final int row = tree.getRowForLocation(event.getX(), event.getY());
        final TreePath path = tree.getPathForLocation(event.getX(), event.getY());
        // Row and path both come from the same point, so a row of -1 also means the path is null
        // and must not be used below.
        if (row == -1) // tried to invoke context menu while hovering empty space
            return;
        // A right-click outside the current selection replaces it, so the menu always acts on the
        // node under the cursor.
        if (!tree.isPathSelected(path))
            // fix selection if user clicked outside of current selection
            tree.getSelectionModel().setSelectionPath(path);

        // identify a unique set of selected leaf nodes based on the (possibly expanded)
        // selection
        final TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
        // A leaf can be reached both directly and through a selected ancestor, so the set keeps
        // each full path once.
        final Set<String> selectedPaths = new HashSet<>(); // used to avoid duplicates
        for (final TreePath treePath : paths) {
            final TraceTreeNode node;
            if ((node = (TraceTreeNode) treePath.getLastPathComponent()) != null) {
                final String fullPath;
                // The regex splits on dots and around brackets, so "a.b[1]" gives "a", "b", "[1]";
                // a path with a single segment gets an empty prefix.
                String prefix = (fullPath = VariableTree.fullPath(node))
                        .split("(\\.)|((?=\\[)|(?<=\\]))").length > 1
                                ? fullPath.split("(\\.)|((?=\\[)|(?<=\\]))")[0]
                                : ""; // first path segment
                // An inner node stands for all leaves below it, handed to collectLeafPaths with
                // the first segment as prefix.
                if (node.isLeaf())
                    selectedPaths.add(fullPath);
                // collect leaf nodes if we select an inner node
                else {
                    // act as if the subpaths are currently highlighted
                    for (final String subPath : tree.collectLeafPaths(prefix, node))
                        selectedPaths.add(subPath);
                }
            }
        }

        // for custom graph name
        final String customPlotName = tree.getSelectionCount() == 1
                ? VariableTree.fullPath((TraceTreeNode) path.getLastPathComponent())
                : null;

        // Checked only after the custom name is computed, so an empty selection still opens no
        // menu.
        if (selectedPaths.isEmpty()) // no valid selection
            return;
        // no plot source available
        if (tree.traceSource == null)
            return;

        // setup context menu
        final JPopupMenu menu = new JPopupMenu();
        // create new trajectory graph
        final JMenuItem newGraph;
        (newGraph = new JMenuItem("Create new trajectory plot"))
                .addActionListener(e -> {
                    // The name is used only when exactly one node was selected; otherwise null is
                    // passed to addPlot.
                    final HorizonData plot = tree.traceSource
                            .addPlot(customPlotName);
                    for (final String v : selectedPaths)
                        plot.addVariable(v);

                    // refresh and repaint all graphs
                    tree.traceSource.notifyPlotsChanged();
                    // Refresh comes before repaint so the repaint shows the newly added variables.
                    tree.traceSource.notifyPlotListeners();
                });
        menu.add(newGraph);

        // display elements for all graphs in the model
        if (!tree.traceSource.plotsByKey.isEmpty()) {
            menu.addSeparator();

            // Each entry captures the plot name rather than the plot, and looks it up again when
            // clicked.
            for (final String key : tree.traceSource.plotKeys) {
                final JMenuItem add = new JMenuItem(
                        "Add to plot " + tree.traceSource.getPlot(key).title);

                // entry clicked
                add.addActionListener(e -> {
                    final HorizonData plot = tree.traceSource.getPlot(key);
                    for (final String v : selectedPaths)
                        plot.addVariable(v);

                    // refresh and repaint all graphs
                    tree.traceSource.notifyPlotsChanged();
                    tree.traceSource.notifyPlotListeners();
                });
                menu.add(add);
            }
        }

        // The menu is placed at the click coordinates inside the component found at that point.
        menu.show(tree.getComponentAt(event.getX(), event.getY()), event.getX(),
                event.getY());
    }
}
