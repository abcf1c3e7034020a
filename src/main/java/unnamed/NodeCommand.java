package unnamed;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Node;

/**
 * Inserts a node into a parent before a sibling (null: at the end), or removes it; undo does the
 * opposite in the same place.
 */
final class NodeCommand implements Command {
	private final Node parent;
	private final Node node;
	private final Node before;
	private final boolean insert;

	NodeCommand(Node parent, Node node, Node before, boolean insert) {
		this.parent = parent;
		this.node = node;
		this.before = before;
		this.insert = insert;
	}

	/** Removes the node from its parent. */
	static NodeCommand removal(Node node) {
		// The next sibling is taken now, so undo puts the node back in its old place; null means
		// it was last.
		return new NodeCommand((Node) node.getParent(), node, node.getNext(), false);
	}

	@Override
	public void execute() {
		if (insert) {
			parent.insert(node, before);
		} else {
			node.remove();
		}
	}

	@Override
	public void undo() {
		if (insert) {
			node.remove();
		} else {
			parent.insert(node, before);
		}
	}

	@Override
	public Element getModifiedElement() {
		// The node is reported as modified for insertion and removal alike.
		return node;
	}
}
