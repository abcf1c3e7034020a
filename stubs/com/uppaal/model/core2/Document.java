/* Replacement of the unavailable model library: the document (templates, declarations, system, queries) and its file writers. */
package com.uppaal.model.core2;

/*
 * Property names used in the element tree (the XML tags and label kinds map onto them directly):
 *   Document:       "declaration", "system", "settings" (EngineSettings, saved as <option key value/>); "#name", "#file" and other
 *                   names starting with '#' are transient and never saved.
 *   AbstractTemplate / LscTemplate: "name", "parameter", "declaration" (LSC also "type", "mode").
 *   Location:       "name", "invariant", "exponentialrate", "comments", "color" (java.awt.Color),
 *                   flags (Boolean) "init", "urgent", "committed"; "x", "y" (Integer) on every node.
 *   BranchPoint:    "x", "y".
 *   Edge:           "select", "guard", "synchronisation", "assignment", "probability", "comments",
 *                   "testcode", "color", flag "controllable" (default true); getSource/getTarget;
 *                   nails are the edge's children (getFirst/getNext), each with "x", "y".
 *   Labels keep their position as the sub-properties "x" and "y" of the label property.
 *   Query:          "formula", "comment", "settings".
 *   LSC:            InstanceLine "name"; Message "message"; Condition "condition"; Update "update".
 */

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.LscTemplate;
import com.uppaal.model.core2.lsc.Message;
import com.uppaal.model.core2.lsc.Update;

/**
 * A document: the templates are its children; "declaration" and "system" hold the global text.
 * The version changes with every edit of the model text, the query list counts its own.
 */
public class Document extends Node implements Cloneable
{
	int version;
	private QueryList queries = new QueryList();
	private CommandManager commandManager = new CommandManager();
	private List trajectories = new ArrayList();
	private List concretePlots = new ArrayList();

	public Document(DocumentPrototype prototype)
	{
		super(prototype);
		queries.parent = this;
	}

	@Override
	public Document getDocument()
	{
		return this;
	}

	@Override
	public CommandManager getCommandManager()
	{
		return commandManager;
	}

	public String getVersion()
	{
		return String.valueOf(version);
	}

	public QueryList getQueryList()
	{
		return queries;
	}

	public EngineSettings getSettings()
	{
		return (EngineSettings) getPropertyValue("settings");
	}

	public void setPrototype(DocumentPrototype prototype)
	{
		this.prototype = prototype;
	}

	public List getTrajectoryList()
	{
		return trajectories;
	}

	public List getConcretePlots()
	{
		return concretePlots;
	}

	/**
	 * Null stands for no plots.
	 */
	public void setConcretePlots(List plots)
	{
		concretePlots = plots == null ? new ArrayList() : plots;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copyOf(this);
	}

	@Override
	Element copy(Map<Element, Element> done)
	{
		Document c = (Document) super.copy(done);
		c.queries = (QueryList) queries.copy(done);
		c.queries.parent = c;
		c.commandManager = new CommandManager();
		c.trajectories = new ArrayList(trajectories);
		c.concretePlots = new ArrayList(concretePlots);
		return c;
	}

	/** Adds copies of the elements of an LSC template to another one; false if it is no LSC template. */
	public static boolean merge(LscTemplate source, AbstractTemplate target)
	{
		if(!(target instanceof LscTemplate)) {
			return false;
		}
		LscTemplate copy = copyOf(source);
		while(copy.getFirst() != null) {
			target.insert(copy.getFirst(), null);
		}
		return true;
	}

	/** Writes the XML model format, or the textual format for a file name ending in .xta. */
	public void save(File file) throws IOException
	{
		StringBuilder b = new StringBuilder();
		if(file.getName().toLowerCase().endsWith(".xta")) {
			writeXta(b);
		} else {
			writeXml(b);
		}
		Files.writeString(file.toPath(), b, StandardCharsets.UTF_8);
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitDocument(this);
	}

	private void writeXml(StringBuilder b)
	{
		Map<Element, String> ids = new IdentityHashMap<>();
		b.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<nta>\n");
		text(b, "declaration", null, getPropertyValue("declaration"));
		for(Node t = first; t != null; t = t.next) {
			writeNode(b, t, ids);
		}
		text(b, "system", null, getPropertyValue("system"));
		options(b, getSettings());
		b.append("<queries>\n");
		for(Query q : queries) {
			b.append("<query>\n");
			text(b, "formula", null, q.getPropertyValue("formula"));
			text(b, "comment", null, q.getPropertyValue("comment"));
			options(b, q.getSettings());
			b.append("</query>\n");
		}
		b.append("</queries>\n</nta>\n");
	}

	private static String tag(Node n)
	{
		return n instanceof LscTemplate ? "lsctemplate" : n instanceof AbstractTemplate ? "template"
			: n instanceof Edge ? "transition" : n instanceof InstanceLine ? "instance"
			: n.getClass().getSimpleName().toLowerCase();
	}

	/**
	 * Writes a node: numbers, colours and false flags as attributes, true flags as empty elements,
	 * texts as elements (templates) or labels, then references and children.
	 */
	private static void writeNode(StringBuilder b, Node n, Map<Element, String> ids)
	{
		String tag = tag(n);
		b.append('<').append(tag);
		if(n instanceof AbstractLocation || n instanceof InstanceLine || n instanceof Condition) {
			ids.put(n, "id" + ids.size());
			attr(b, "id", ids.get(n));
		}
		StringBuilder inner = new StringBuilder();
		for(Property p : n.properties.values()) {
			Object v = p.value;
			if(!p.local || p.name.startsWith("#") || p.name.equals("init") || v == null) {
				continue;
			}
			if(v instanceof Number) {
				attr(b, p.name, v.toString());
			} else if(v instanceof Color) {
				attr(b, p.name, String.format("#%06x", ((Color) v).getRGB() & 0xffffff));
			} else if(Boolean.FALSE.equals(v)) {
				attr(b, p.name, "false");
			} else if(Boolean.TRUE.equals(v)) {
				inner.append('<').append(p.name).append("/>\n");
			} else if(v instanceof String) {
				boolean plain = n instanceof AbstractTemplate || p.name.equals("name");
				text(inner, plain ? p.name : "label", plain ? null : p.name, p);
			}
		}
		b.append(">\n").append(inner);
		if(n instanceof Edge) {
			ref(b, "source", ids.get(((Edge) n).getSource()));
			ref(b, "target", ids.get(((Edge) n).getTarget()));
		} else if(n instanceof Message) {
			ref(b, "source", ids.get(((Message) n).getSource()));
			ref(b, "target", ids.get(((Message) n).getTarget()));
		} else if(n instanceof Condition) {
			for(Object line : ((Condition) n).getAnchors()) {
				ref(b, "anchor", ids.get(line));
			}
		} else if(n instanceof Update) {
			ref(b, "anchor", ids.get(((Update) n).getAnchor()));
			ref(b, "condition", ids.get(((Update) n).getCondition()));
		}
		for(int pass = 0; pass < 3; pass++) {
			for(Node c = n.first; c != null; c = c.next) {
				if(rank(c) == pass) {
					writeNode(b, c, ids);
				}
			}
			for(Node c = n.first; pass == 0 && c != null; c = c.next) {
				if(c.hasFlag("init") && c instanceof Location) {
					ref(b, "init", ids.get(c));
				}
			}
		}
		b.append("</").append(tag).append(">\n");
	}

	/** Locations and instance lines first, then conditions, then the rest, so references point back. */
	private static int rank(Node n)
	{
		return n instanceof AbstractLocation || n instanceof InstanceLine ? 0 : n instanceof Condition ? 1 : 2;
	}

	private static void ref(StringBuilder b, String tag, String id)
	{
		if(id != null) {
			b.append('<').append(tag).append(" ref=\"").append(id).append("\"/>\n");
		}
	}

	/** Writes &lt;tag kind="kind" x y&gt;text&lt;/tag&gt;; the value is a Property (with its position) or a text. */
	private static void text(StringBuilder b, String tag, String kind, Object value)
	{
		Property p = value instanceof Property ? (Property) value : null;
		Object v = p == null ? value : p.value;
		if(v == null || v.toString().isEmpty()) {
			return;
		}
		b.append('<').append(tag);
		if(kind != null) {
			attr(b, "kind", kind);
		}
		if(p != null && p.isPropertyLocal("x")) {
			attr(b, "x", String.valueOf(p.getX()));
			attr(b, "y", String.valueOf(p.getY()));
		}
		b.append('>').append(escape(v.toString())).append("</").append(tag).append(">\n");
	}

	/** Writes the options set in the engine settings (not their defaults) as &lt;option key value/&gt;. */
	private static void options(StringBuilder b, EngineSettings settings)
	{
		for(String name : settings == null ? List.<String>of() : settings.getNames()) {
			b.append("<option");
			attr(b, "key", name);
			attr(b, "value", settings.getValue(name));
			b.append("/>\n");
		}
	}

	private static void attr(StringBuilder b, String name, String value)
	{
		b.append(' ').append(name).append("=\"").append(escape(value)).append('"');
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The textual format: declarations, one process per TA template, then the system text. */
	private void writeXta(StringBuilder b)
	{
		b.append(getPropertyValue("declaration")).append("\n\n");
		for(Node t = first; t != null; t = t.next) {
			if(t instanceof LscTemplate) {
				continue;
			}
			b.append("process ").append(t.getPropertyValue("name")).append('(').append(t.getPropertyValue("parameter"))
				.append(")\n{\n").append(t.getPropertyValue("declaration")).append('\n');
			List<String> states = new ArrayList<>(), urgent = new ArrayList<>(), committed = new ArrayList<>();
			String init = null;
			for(Node n = t.first; n != null; n = n.next) {
				if(n instanceof Location) {
					String name = ((Location) n).getName();
					Object inv = n.getPropertyValue("invariant");
					states.add(inv == null || inv.toString().isEmpty() ? name : name + " {" + inv + "}");
					if(n.hasFlag("urgent")) {
						urgent.add(name);
					}
					if(n.hasFlag("committed")) {
						committed.add(name);
					}
					if(n.hasFlag("init")) {
						init = name;
					}
				}
			}
			b.append("state\n    ").append(String.join(",\n    ", states)).append(";\n");
			if(!committed.isEmpty()) {
				b.append("commit ").append(String.join(", ", committed)).append(";\n");
			}
			if(!urgent.isEmpty()) {
				b.append("urgent ").append(String.join(", ", urgent)).append(";\n");
			}
			b.append("init ").append(init).append(";\n");
			List<String> trans = new ArrayList<>();
			for(Node n = t.first; n != null; n = n.next) {
				if(n instanceof Edge && ((Edge) n).getSource() instanceof Location && ((Edge) n).getTarget() instanceof Location) {
					StringBuilder e = new StringBuilder();
					e.append(((Edge) n).getSource().getName()).append(" -> ").append(((Edge) n).getTarget().getName()).append(" {");
					String[][] labels = { { "select", "select" }, { "guard", "guard" }, { "synchronisation", "sync" }, { "assignment", "assign" } };
					for(String[] l : labels) {
						Object v = n.getPropertyValue(l[0]);
						if(v != null && !v.toString().isEmpty()) {
							e.append(' ').append(l[1]).append(' ').append(v).append(';');
						}
					}
					trans.add(e.append(" }").toString());
				}
			}
			if(!trans.isEmpty()) {
				b.append("trans\n    ").append(String.join(",\n    ", trans)).append(";\n");
			}
			b.append("}\n\n");
		}
		b.append(getPropertyValue("system")).append('\n');
	}
}
