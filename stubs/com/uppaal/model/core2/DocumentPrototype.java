/* Replacement of the unavailable model library: default properties of a document and of each kind of node in it. */
package com.uppaal.model.core2;

import java.awt.Font;
import java.util.HashMap;

/**
 * The prototype of a document. It holds the document's defaults and one prototype element per kind
 * of node (template, location, edge, ...), from which the nodes of the document inherit; the
 * properties "#location", "#branchpoint", "#edge" and the edge kind's "#nail" hold those of the drawing.
 */
public class DocumentPrototype extends Element
{
	public static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private final HashMap<Class<?>, Element> kinds = new HashMap<>();

	public DocumentPrototype()
	{
		super(null);
		setProperty("declaration", "");
		setProperty("system", "");
		// The kinds the editor's renderers listen to: their listeners hear every element of the kind.
		setProperty("#location", kind(Location.class));
		setProperty("#branchpoint", kind(BranchPoint.class));
		setProperty("#edge", kind(Edge.class));
		kind(Edge.class).setProperty("#nail", kind(Nail.class));
	}

	Element kind(Class<?> type)
	{
		return kinds.computeIfAbsent(type, t -> {
			Element e = new Element(null);
			e.parent = this;
			if(AbstractTemplate.class.isAssignableFrom(t)) {
				e.setProperty("name", "");
				e.setProperty("parameter", "");
				e.setProperty("declaration", "");
			}
			if(t == Edge.class) {
				e.setProperty("controllable", Boolean.TRUE);
			}
			return e;
		});
	}
}
