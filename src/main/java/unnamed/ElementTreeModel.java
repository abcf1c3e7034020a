/*
 * Presents the repository's current document as a Swing tree: the document is the root, its
 * children are the global declarations, then every template node in order, then the system
 * declarations, and a template's only child is its declarations. Children are recomputed by
 * childrenOf on every query, so no node cache is kept. setDocument runs again on each repository
 * event, re-registers the document listeners and writes the #tree properties the cell renderer
 * reads. Renames are executed through the template's command manager.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EventListener;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.SetPropertyCommand;
import com.uppaal.model.core2.lsc.LscTemplate;
import com.uppaal.plugin.Repository;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the document in a repository: the global declarations, the templates (each with its
 * declarations) and the system declarations. It follows the repository and the document's
 * structure; renaming a template node renames the template.
 */
public final class ElementTreeModel implements TreeModel {
	/**
	 * Scaled with the font option; a scale of 1.5 gives 24-pixel icons.
	 */
	private static final int ICON_SIZE = Math.round(16 * Main.mainOptions.fontScale);
	private static final Icon TA_ICON = IconLoader.scaledImageIconFromResource("timedauto.svg", ICON_SIZE, ICON_SIZE);
	private static final Icon LSC_ICON = IconLoader.imageIconFromResource("lsctemplateicon.svg");
	final ElementFilter filter;
	final Repository repository;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Held as fields so the same instances can be removed again from the previous document.
	 */
	private final EventListener structureListener = new DocumentUpdateListener(this);
	private final EventListener propertyListener = new PropertyTreeListener(this);
	private Document document;
	/**
	 * The children last announced; setDocument compares against it to decide whether listeners
	 * hear a structure change.
	 */
	private List<Element> shown = new ArrayList<>();

	public ElementTreeModel(Repository repository, ElementFilter filter) {
		this.repository = repository;
		this.filter = filter;
		repository.addListener(e -> setDocument((Document) repository.get()));
		setDocument((Document) repository.get());
	}

	/** Follows the document; the tree is told of a change of its nodes only. */
	public void setDocument(Document document) {
		// The repository listener calls this again even for the same document, so listeners are
		// detached here and attached anew below.
		if (this.document != null) {
			this.document.removeListener(structureListener);
			this.document.removeListener(propertyListener);
		}
		// Taken before the field is overwritten; a different document always triggers a structure
		// event.
		boolean replaced = this.document != document;
		this.document = document;
		List<Element> nodes = new ArrayList<>();
		if (document != null) {
			label(document, "Project");
			for (Element e : childrenOf(document)) {
				nodes.add(e);
				if (e instanceof AbstractTemplate) {
					// Template nodes show the value of their own name property, so the label
					// follows the current name.
					e.setProperty("#tree.label", "name");
					e.setProperty("#tree.icon", e instanceof LscTemplate ? LSC_ICON : TA_ICON);
					label(e.getProperty("declaration"), "Declarations");
				} else {
					label(e, e == document.getProperty("system") ? "System declarations" : "Declarations");
				}
			}
			document.addListener(structureListener);
			document.addListener(propertyListener);
		}
		// The same document with an equal children list fires nothing: editing a declaration's
		// text keeps the list equal, while inserting a template makes it differ.
		if (replaced || !nodes.equals(shown)) {
			shown = nodes;
			for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
				l.treeStructureChanged(new TreeModelEvent(this, document == null ? null : new TreePath(document)));
			}
		}
	}

	/** Shows the text for the element in the tree (ElementTreeCellRenderer reads these). */
	private static void label(Element element, String text) {
		// #tree.label names the property whose value is shown; here it points at #tree.text.
		element.setProperty("#tree.label", "#tree.text");
		element.setProperty("#tree.text", text);
	}

	/** The declarations, templates and system of a document, and the declarations of a template. */
	public static List<Element> childrenOf(Object node) {
		List<Element> children = new ArrayList<>();
		if (node instanceof Document) {
			Document document = (Document) node;
			children.add(document.getProperty("declaration"));
			// Templates sit between the two declaration properties in node order; a document with
			// two templates has four children.
			for (Node n = document.getFirst(); n != null; n = n.getNext()) {
				children.add(n);
			}
			children.add(document.getProperty("system"));
		} else if (node instanceof AbstractTemplate) {
			children.add(((Element) node).getProperty("declaration"));
		}
		// Any other node gets an empty list, which makes it a leaf.
		return children;
	}

	public void fireTreeNodesChanged(TreeModelEvent event) {
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeNodesChanged(event);
		}
	}

	@Override
	public Object getRoot() {
		return document;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return childrenOf(parent).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return childrenOf(parent).size();
	}

	@Override
	public boolean isLeaf(Object node) {
		return childrenOf(node).isEmpty();
	}

	/** A new name for a template. */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// Only template nodes are expected here; the check uses the raw value, so " P " against
		// the name "P" still sets "P".
		Element template = (Element) path.getLastPathComponent();
		if (!newValue.equals(template.getPropertyValue("name"))) {
			template.getCommandManager().execute(new SetPropertyCommand(template, "name", newValue.toString().trim()));
		}
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return childrenOf(parent).indexOf(child);
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		listeners.add(TreeModelListener.class, listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(TreeModelListener.class, listener);
	}
}
