/* Replacement of the unavailable model library: an element with ordered child nodes. */
package com.uppaal.model.core2;

import java.util.Map;

/**
 * An element in the node tree: children form a list walked with getFirst and getNext. Inserting,
 * moving and removing children fires the listener callbacks, on the parent and its ancestors
 * and on the child's kind.
 */
public class Node extends Element
{
	Node first;
	Node last;
	Node next;
	Node previous;

	public Node(Element prototype)
	{
		super(prototype);
	}

	public Node getFirst()
	{
		return first;
	}

	public Node getNext()
	{
		return next;
	}

	/**
	 * Inserts child before the given child (at the end when before is null). A child that already
	 * has a parent is moved.
	 */
	public void insert(Node child, Node before)
	{
		boolean moved = child.parent != null;
		if(moved) {
			((Node) child.parent).unlink(child);
		}
		child.parent = this;
		child.next = before;
		child.previous = before == null ? last : before.previous;
		if(child.previous == null) {
			first = child;
		} else {
			child.previous.next = child;
		}
		if(before == null) {
			last = child;
		} else {
			before.previous = child;
		}
		if(moved) {
			fire(null, l -> l.afterMove(child, this));
		} else {
			fire(null, l -> l.afterInsertion(this, child));
			fireKind(child.getPrototype(), l -> l.afterInsertion(this, child));
		}
	}

	/** Removes this node from its parent. */
	public void remove()
	{
		Node p = (Node) parent;
		Element kind = getPrototype();
		// a removed node keeps its kind: fields and views still bound to it ask for its prototype
		prototype = kind;
		p.fire(null, l -> l.beforeRemoval(p, this));
		fireKind(kind, l -> l.beforeRemoval(p, this));
		p.unlink(this);
		p.fire(null, l -> l.afterRemoval(p, this));
		fireKind(kind, l -> l.afterRemoval(p, this));
	}

	private void unlink(Node child)
	{
		if(child.previous == null) {
			first = child.next;
		} else {
			child.previous.next = child.next;
		}
		if(child.next == null) {
			last = child.previous;
		} else {
			child.next.previous = child.previous;
		}
		child.parent = null;
		child.next = null;
		child.previous = null;
	}

	int indexOf(Node child)
	{
		int i = 0;
		for(Node n = first; n != null && n != child; n = n.next) {
			i++;
		}
		return i;
	}

	@Override
	Element copy(Map<Element, Element> done)
	{
		Node c = (Node) super.copy(done);
		c.first = c.last = c.next = c.previous = null;
		for(Node n = first; n != null; n = n.next) {
			Node k = (Node) n.copy(done);
			k.parent = c;
			k.previous = c.last;
			if(c.last == null) {
				c.first = k;
			} else {
				c.last.next = k;
			}
			c.last = k;
		}
		return c;
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitNode(this);
	}
}
