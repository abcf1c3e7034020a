/*
 * Shows a system's variables and clocks as a tree and marks their values for the current trace
 * state. showSystem rebuilds the tree: each name is split into segments, a first segment naming a
 * process becomes a top-level process node, and any other goes under Globals. Each leaf is stored
 * in nodesByIndex under its position in the state value arrays. showSymbolicValues and
 * showConcreteValues look leaves up by that position to set the value text and flag changes, and
 * the symbolic path also fills the Constraints section. clearTree saves the expanded paths by node
 * name so the next rebuild can reopen them.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.symbolic.SymbolicState;

import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class VariableTree extends JTree {
	/**
	 * The icon is 16 pixels scaled by the font scale.
	 */
	final static Icon timedIcon = IconLoader.load("timedauto.svg", Math.round(16f*Main.mainOptions.fontScale), Math.round(16f*Main.mainOptions.fontScale));
	
	private final TraceTreeNode rootNode = new TraceTreeNode("Root", NodeKind.Section);
	private final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
	private final TraceTreeNode globalsNode = new TraceTreeNode("Globals", NodeKind.Section);
	private final TraceTreeNode constraintsNode = new TraceTreeNode("Constraints", NodeKind.Section);
	/**
	 * Process names used by addVariables to choose between a process node and a global node.
	 */
	private final HashSet processNames = new HashSet();
	/**
	 * Expanded paths, each stored as node names from the root down; replaced only when a clear
	 * finds at least one expanded path.
	 */
	private ArrayList savedExpansions = null;
	/**
	 * Fixed path to the Constraints section; it only matches a displayed row while constraintsNode
	 * is attached to rootNode.
	 */
	private final TreePath constraintsPath = new TreePath(new TreeNode[]{rootNode, constraintsNode});
	/**
	 * Whether the Constraints section was open before its children were last removed.
	 */
	private boolean expandConstraints = true;
	
	TraceModel traceSource;

	/**
	 * Maps value-array index to leaf node; indices of hidden variables have no entry.
	 */
	private HashMap nodesByIndex = new HashMap();

	private MouseAdapter mouseListener = new TreeContextMenuListener(this);
	
	/**
	 * Collects dotted names for all leaves under node. Index segments starting with '[' join
	 * without a dot, and a leaf whose prefix is exactly "Globals" drops it. For example, prefix
	 * "P" with node "a" holding leaf "[2]" gives "P.a[2]".
	 */
	final Set<String> collectLeafPaths(String prefix, TraceTreeNode node) {
		Set result = new HashSet();

		if (node.isLeaf()) {
			if (node.name.charAt(0) == '[') {
				result.add(prefix + node.name);
			} else {
				if (prefix.equals("Globals")) {
					result.add(node.name);
				} else {
					result.add(prefix + "." + node.name);
				}
			}
		} else {
			Enumeration children = node.children();
			while (children.hasMoreElements()) {
				TraceTreeNode child = (TraceTreeNode)children.nextElement();
				result.addAll(this.collectLeafPaths(prefix.isEmpty() ? node.name : prefix + "." + node.name, child));
			}
		}

		return result;
	}
	
	/**
	 * Builds the name by walking up until Root or Globals, adding a dot unless the current text
	 * starts with '['. For example, "[1]" under "arr" under "P" gives "arr[1]", then "P.arr[1]".
	 */
	static String fullPath(TraceTreeNode node) {
		String res = node.getName();
		TraceTreeNode parent = (TraceTreeNode)node.getParent();
		while (parent != null && !parent.name.equals("Root") && !parent.name.equals("Globals")) {
			if (res.charAt(0) == '[') {
				res = parent.name + res;
			} else {
				res = parent.name + "." + res;
			}
			
			parent = (TraceTreeNode)parent.getParent();
		}
		
		return res;
	}

	public VariableTree() {
		setFont(UIManager.getFont("TextField.font"));
		setModel(this.treeModel);
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setRootVisible(false);
		setShowsRootHandles(true);
		
		TreeCellIconRenderer renderer = new TreeCellIconRenderer();
		
		setCellRenderer(renderer);
		setRowHeight(renderer.getHeight());
		addMouseListener(mouseListener);
	}

	/**
	 * Paths whose nodes no longer exist after a rebuild are skipped.
	 */
	private void expandSaved(ArrayList paths) {
		Iterator iter = paths.iterator();

		while (iter.hasNext()) {
			String[] path = (String[])iter.next();
			TraceTreeNode found = rootNode.getChildByPath(path);
			if (found != null) {
				expandPath(new TreePath(found.getPath()));
			}
		}
	}
	
	public final void clearTree() {
		// getExpandedDescendants returns null when nothing is expanded, which the check below
		// handles.
		Enumeration expandedPaths = this.getExpandedDescendants(new TreePath(rootNode.getPath()));
		ArrayList paths = new ArrayList();
		
		if (expandedPaths != null) {
			while (expandedPaths.hasMoreElements()) {
				TreePath path = (TreePath) expandedPaths.nextElement();
				String[] ids = new String[path.getPathCount()];
				for (int i = 0; i < path.getPathCount(); i++) {
					TraceTreeNode node = (TraceTreeNode) path.getPathComponent(i);
					ids[i] = node.getName();
				}
				paths.add(ids);
			}
		}
		
		// Keeping the earlier list when nothing is expanded means clearing an already-empty tree
		// does not lose the saved expansions.
		if (!paths.isEmpty()) {
			savedExpansions = paths;
		}

		this.processNames.clear();
		this.nodesByIndex.clear();

		globalsNode.removeAllChildren();
		// The Constraints state is read before its children are removed, since removal and the
		// reload below collapse it.
		if (constraintsNode.getChildCount() > 0) {
			expandConstraints = isExpanded(constraintsPath);
			constraintsNode.removeAllChildren();
		}
		rootNode.removeAllChildren();
		treeModel.reload(rootNode);
	}

	private void registerProcesses(UppaalSystem systemModel) {
		// An equal count is taken to mean the names are already registered.
		if (this.processNames.size() == systemModel.getNoOfProcesses()) {
			return;
		}

		Iterator iterator = systemModel.getProcesses().iterator();

		while (iterator.hasNext()) {
			com.uppaal.model.system.Process process = (com.uppaal.model.system.Process) iterator.next();
			this.processNames.add(process.getName());
		}
	}

	/**
	 * offset is the index of the first name in the combined value array. Every name, shown or not,
	 * advances it by one, so indices stay aligned with the state arrays. Hidden names and "t(0)"
	 * get no node.
	 */
	private void addVariables(ArrayList names, boolean[] visible, int offset) {
		Iterator iterator = names.iterator();

		while(iterator.hasNext()) {
			String variableName = (String)iterator.next();
			assert visible != null;
			assert variableName != null;
			if (visible[offset] && !variableName.equals("t(0)")) {
				// split on dots and around array index brackets
				String values[] = variableName.split("(\\.)|((?=\\[)|(?<=\\]))");

				// For example, "P.a[2]" splits into "P", "a", "[2]", and "a[1][2]" splits into
				// "a", "[1]", "[2]".
				if (values.length != 0) {
					VariableNode parent;
					// A first segment already under the root is reused. Otherwise, a process name
					// gets a new root node and anything else is reused or created under Globals.
					if ((parent = (VariableNode) rootNode.getChild(values[0])) == null) {
						if (this.processNames.contains(values[0])) {
							parent = new VariableNode(values[0], NodeKind.Process);
							rootNode.add(parent);
						} else if ((parent = (VariableNode) globalsNode.getChild(values[0])) == null) {
							parent = new VariableNode(values[0]);
							globalsNode.add(parent);
						}
					}

					for (int i = 1; i < values.length; i++) {
						VariableNode child = (VariableNode) parent.getChild(values[i]);

						if (child == null) {
							child = new VariableNode(values[i]);
							parent.add(child);
						}

						parent = child;
					}

					nodesByIndex.put(offset++, parent);
				}
			}
			else {
				offset++;
			}
		}
	}

	/**
	 * The trace variant adds clocks after the variables, so clock indices start at the variable
	 * count; it shows no Constraints section.
	 */
	public final void showSystem(UppaalSystem systemModel, boolean[] visibleVariables, TraceModel trace) {
		this.clearTree();

		if (systemModel == null) {
			return;
		}

		this.traceSource = trace;
		
		this.registerProcesses(systemModel);
		this.addVariables(systemModel.getVariables(), visibleVariables, 0);
		this.addVariables(systemModel.getClockNames(), visibleVariables, systemModel.getVariables().size());

		// Globals appears only when it has children, and it goes first.
		if (globalsNode.getChildCount() > 0) {
			rootNode.insert(globalsNode, 0);
		}

		treeModel.reload();

		// The root row is hidden, so expanding it is what shows the top-level nodes; saved
		// expansions are then reapplied.
		expandPath(new TreePath(rootNode.getPath()));
		if (savedExpansions != null) {
			expandSaved(savedExpansions);
		}
	}

	/**
	 * Shows variables only, adds the Constraints section, and reopens it if it was open before.
	 */
	public final void showSystem(UppaalSystem systemModel, boolean[] visibleVariables) {
		this.clearTree();
		if (systemModel == null) {
			return;
		}

		this.registerProcesses(systemModel);
		this.addVariables(systemModel.getVariables(), visibleVariables, 0);
		if (globalsNode.getChildCount() > 0) {
			rootNode.insert(globalsNode, 0);
		}
		rootNode.add(constraintsNode);

		treeModel.reload();
		
		expandPath(new TreePath(rootNode.getPath()));
		if (savedExpansions != null) {
			expandSaved(savedExpansions);
		}
		
		if (expandConstraints) {
			expandPath(constraintsPath);
		}
	}

	/**
	 * Returns false when the index has no node. On a change, every ancestor is flagged expanded
	 * and refreshed, so the changed value is revealed.
	 */
	private boolean markValue(int id, String newValue, boolean hasChanged) {
		VariableNode node = (VariableNode) nodesByIndex.get(id);
		if (node == null) {
			return false;
		}
		
		node.setExpression(newValue, hasChanged);
		treeModel.nodeChanged(node);
		
		if (hasChanged) {
			TreeNode current = node.getParent();
			while (current != null) {
				if (current instanceof TraceTreeNode) {
					((TraceTreeNode)current).setExpanded(true);
				}
				
				treeModel.nodeChanged(current);
				current = current.getParent();
			}
		}
		
		return true;
	}

	/**
	 * Constraints starting with "#" or containing " #" are left out of the list.
	 */
	private void setConstraints(ArrayList constraints) {
		if (constraintsNode.getChildCount() > 0) {
			expandConstraints = isExpanded(constraintsPath);
			constraintsNode.removeAllChildren();
		}
		
		Iterator iterator = constraints.iterator();
		
		while(iterator.hasNext()) {
			String constraint = (String)iterator.next();
			if(constraint.startsWith("#") || constraint.contains(" #")) {
				continue;
			}
			
			constraintsNode.add(new TraceTreeNode(constraint));
		}
		
		treeModel.reload(constraintsNode);
		if (expandConstraints) {
			expandPath(constraintsPath);
		}
	}

	public final void showSymbolicConstraints(SymbolicState currentState, boolean showAll) {
		ArrayList constraints = new ArrayList();

		if (showAll) {
			currentState.getPolyhedron().getAllConstraints(constraints);
		} else {
			currentState.getPolyhedron().getSufficientConstraints(constraints);
		}

		this.setConstraints(constraints);
	}

	/**
	 * A value counts as changed only when a previous state exists and its value differs; with no
	 * previous state, nothing is flagged.
	 */
	public final void showSymbolicValues(SymbolicState currentState, SymbolicState previousState, boolean showAll, boolean[] visibleVariables) {
		this.rootNode.setExpanded(false);
		int[] vals = currentState.getVariableValues();
		int[] oldVals = previousState != null ? previousState.getVariableValues() : null;

		if (visibleVariables != null) {
			if ((visibleVariables.length < vals.length)) {
				System.err.println("the are more variables than visible ones");
			}
		}

		// Values beyond the visibility array are not shown.
		for (int i = 0; i < vals.length; i++) {
			if (visibleVariables == null || i < visibleVariables.length && visibleVariables[i]) {
				markValue(i, " = " + vals[i], oldVals != null && oldVals[i] != vals[i]);
			}
		}

		showSymbolicConstraints(currentState, showAll);

		repaint();
	}

	/**
	 * Indices run over ints first, then floating-point values, then clocks. For example, 3 ints
	 * and 2 floating-point values put clock 0 at index 5. A null previous state is compared with
	 * itself, so nothing is flagged as changed.
	 */
	public final void showConcreteValues(ConcreteState currentState, ConcreteState previousState, boolean[] visibleVariables) {
		this.rootNode.setExpanded(false);
		if (previousState == null) {
			previousState = currentState;
		}

		int[] vars = currentState.getVars();
		int[] oldVars = previousState.getVars();

		for (int i = 0; i < vars.length; i++) {
			if (visibleVariables == null || visibleVariables[i]) {
				int newValue = vars[i];
				int oldValue = oldVars[i];

				markValue(i, " = " + vars[i], newValue != oldValue);
			}
		}

		int offset = vars.length;

		double[] fp = currentState.getFPVars();
		double[] oldFp = previousState.getFPVars();

		for (int i = 0; i < fp.length; i++) {
			if (visibleVariables == null || visibleVariables[i + offset]) {
				double newValue = fp[i];
				double oldValue = oldFp[i];

				markValue(i + offset, " = " + fp[i], newValue != oldValue);
			}
		}

		offset += fp.length;

		double[] clocks = currentState.getClocks();
		double[] oldClocks = previousState.getClocks();

		for (int i = 0; i < clocks.length; i++) {
			if (visibleVariables == null || visibleVariables[i + offset]) {
				double newValue = clocks[i];
				double oldValue = oldClocks[i];

				markValue(i + offset, " = " + clocks[i], newValue != oldValue);
			}
		}

		repaint();
	}
}
