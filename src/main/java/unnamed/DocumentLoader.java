/*
 * Loads a model from a URI into a new Document whose prototype is the loader itself. The whole
 * file is read into memory first. Text that begins with '<' after trimming is parsed as XML into
 * nodes, properties, queries and engine settings. Any other text is split into global
 * declarations, process templates and system text. While XML is read, id attributes are collected,
 * so that later children carrying "ref" (init, source, target, anchor, condition, message ends)
 * can be resolved. Everything that cannot be read is added to the caller's list.
 */
package unnamed;

import com.uppaal.model.core2.AbstractLocation;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.BranchPoint;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.DocumentPrototype;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Nail;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Query;
import com.uppaal.model.core2.lsc.AnchoredElement;
import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.Cut;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.LscTemplate;
import com.uppaal.model.core2.lsc.Message;
import com.uppaal.model.core2.lsc.Prechart;
import com.uppaal.model.core2.lsc.Update;
import com.uppaal.model.io2.Problem;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;

/**
 * Reads a document in the XML format or in the textual (.xta/.ta) format. What cannot be read is
 * reported as a Problem and skipped. The loader is the prototype of the documents it loads, so a
 * listener on its "#name" property hears the name changes of the loaded document.
 */
public final class DocumentLoader extends DocumentPrototype
{
	/**
	 * Maps the values of XML id attributes to the nodes made for them. It is cleared at each load,
	 * so a ref resolves only to an element that came earlier in the same file.
	 */
	private final Map<String, Element> ids = new HashMap<>();
	/**
	 * The caller's list, kept by load so that every helper can add problems to it during that run.
	 */
	private List problems;

	public Document load(URI uri, List problems) throws IOException
	{
		this.problems = problems;
		ids.clear();
		byte[] bytes;
		try(InputStream in = uri.toURL().openStream()) {
			// The raw bytes go to the XML parser unchanged, so it can decode them by the file's
			// own declaration; the UTF-8 string is used only for the format check and the textual
			// reader.
			bytes = in.readAllBytes();
		}
		Document document = new Document(this);
		String text = new String(bytes, StandardCharsets.UTF_8);
		// Leading whitespace is ignored. An empty file is not XML, so readXta gets it and the
		// document ends with empty declaration and system texts.
		if(text.trim().startsWith("<")) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// A model file names its DTD; reading it would need the network.
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				org.w3c.dom.Element root = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(bytes)).getDocumentElement();
				readChildren(document, root, "");
			} catch(Exception e) {
				// A parse or reading failure stops the XML reading. Whatever was inserted before
				// the failure stays in the returned document, and the problem has an empty path.
				problem("", e.getMessage());
			}
		} else {
			readXta(document, text);
		}
		return document;
	}

	private void problem(String path, String message)
	{
		// Every problem is reported with severity "error".
		problems.add(new Problem("error", path, message));
	}

	/**
	 * Any other tag returns null, so read handles it as a property, a label, a query list, an
	 * option or a reference rather than as a node.
	 */
	private static Node create(String tag)
	{
		switch(tag) {
		case "template": return new AbstractTemplate();
		case "lsctemplate": return new LscTemplate();
		case "location": return new Location();
		case "branchpoint": return new BranchPoint();
		case "transition": return new Edge();
		case "nail": return new Nail();
		case "instance": return new InstanceLine();
		case "condition": return new Condition();
		case "update": return new Update();
		case "prechart": return new Prechart();
		case "cut": return new Cut();
		default: return null;
		}
	}

	/** A number, a colour, a boolean or else the text itself. */
	private static Object value(String s)
	{
		// Examples: "-12" becomes Integer -12 and "#ff0000" becomes the Color red. "12.5" and
		// "TRUE" stay strings, because only whole numbers match and the boolean test is
		// case-sensitive.
		if(s.matches("-?\\d+")) {
			return Integer.valueOf(s);
		}
		if(s.matches("#[0-9a-fA-F]{6}")) {
			return new Color(Integer.parseInt(s.substring(1), 16));
		}
		return s.equals("true") || s.equals("false") ? Boolean.valueOf(s) : s;
	}

	private void readChildren(Element owner, org.w3c.dom.Element parent, String path)
	{
		// Only element children are read; text and comment nodes between elements are skipped.
		for(org.w3c.dom.Node d = parent.getFirstChild(); d != null; d = d.getNextSibling()) {
			if(d instanceof org.w3c.dom.Element) {
				read(owner, (org.w3c.dom.Element) d, path);
			}
		}
	}

	private void read(Element owner, org.w3c.dom.Element e, String path)
	{
		String tag = e.getTagName();
		String ref = e.getAttribute("ref");
		// A message is built from its already-known end lines. Any other element with a ref
		// attribute makes no node, and neither does an unknown tag; both fall through to the
		// branches below.
		Node node = tag.equals("message") ? message(e, path) : e.hasAttribute("ref") ? null : create(tag);
		if(node != null) {
			NamedNodeMap attributes = e.getAttributes();
			for(int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.item(i).getNodeName();
				// The id is recorded in the map and not stored as a property. Other attributes go
				// through value, so x="10" is stored as Integer 10.
				if(name.equals("id")) {
					ids.put(attributes.item(i).getNodeValue(), node);
				} else {
					node.setProperty(name, value(attributes.item(i).getNodeValue()));
				}
			}
			((Node) owner).insert(node, null);
			// Children are read after the node is inserted and its attributes are set. The path
			// grows step by step, for example "/template/location".
			readChildren(node, e, path + "/" + tag);
			// A template without parameters gets an empty local one, as the .xta reader gives it,
			// so that showing it in the editor is no edit.
			if(node instanceof AbstractTemplate && !node.isPropertyLocal("parameter")) {
				node.setProperty("parameter", "");
			}
		} else if(tag.equals("queries")) {
			// Each element child of queries becomes one Query. Its children are then read with the
			// query as owner, so option elements give the query its own settings.
			for(org.w3c.dom.Node d = e.getFirstChild(); d != null; d = d.getNextSibling()) {
				if(d instanceof org.w3c.dom.Element) {
					org.w3c.dom.Element q = (org.w3c.dom.Element) d;
					Query query = new Query(text(q, "formula"), text(q, "comment"));
					((Document) owner).getQueryList().add(query);
					readChildren(query, q, path + "/query");
				}
			}
		} else if(tag.equals("option")) {
			// The engine settings of the document or query, one option each.
			if(owner.getPropertyValue("settings") == null) {
				// The first option of an owner creates its settings; later options add keys to the
				// same object.
				owner.setProperty("settings", new EngineSettings(null));
			}
			((EngineSettings) owner.getPropertyValue("settings")).setValue(e.getAttribute("key"), e.getAttribute("value"));
		} else if(e.hasAttribute("ref")) {
			// Because ids are filled in document order, a ref to an element further down the file
			// is unknown at this point.
			Element target = ids.get(ref);
			if(target == null) {
				problem(path + "/" + tag, "Unknown reference " + ref);
			} else if(tag.equals("init")) {
				// An init ref sets the flag on the referenced node whatever the owner is.
				target.setProperty("init", Boolean.TRUE);
			} else if(tag.equals("source") && owner instanceof Edge) {
				((Edge) owner).setSource((AbstractLocation) target);
			} else if(tag.equals("target") && owner instanceof Edge) {
				((Edge) owner).setTarget((AbstractLocation) target);
			} else if(tag.equals("anchor") && owner instanceof AnchoredElement) {
				((AnchoredElement) owner).setAnchor((InstanceLine) target);
			} else if(tag.equals("condition") && owner instanceof Update) {
				((Update) owner).setAnchoredToCondition((Condition) target);
			} else if(!tag.equals("source") && !tag.equals("target")) {
				// Source and target refs whose owner is not an Edge are skipped without a problem.
				// This covers the ends inside a message, which message already used.
				problem(path + "/" + tag, "Unknown element " + tag);
			}
		} else if(tag.equals("label") || e.getFirstChild() != null || e.hasAttribute("x") || owner.getPropertyValue(tag) instanceof String) {
			// A label is stored under its kind. For example, <label kind="guard" x="10" y="20">x
			// &gt; 1</label> sets "guard" to "x > 1" with x 10 and y 20 on that property.
			String name = tag.equals("label") ? e.getAttribute("kind") : tag;
			owner.setProperty(name, e.getTextContent());
			if(e.hasAttribute("x")) {
				owner.getProperty(name).setProperty("x", value(e.getAttribute("x")));
				owner.getProperty(name).setProperty("y", value(e.getAttribute("y")));
			}
		} else if(!e.hasAttributes()) {
			// An empty element is a flag, unless the prototype knows it as a text (declaration, ...).
			owner.setProperty(tag, Boolean.TRUE);
		} else {
			// An empty element that has attributes but matched none of the cases above is reported
			// and not stored.
			problem(path + "/" + tag, "Unknown element " + tag);
		}
	}

	private Message message(org.w3c.dom.Element e, String path)
	{
		Element source = null;
		Element target = null;
		for(org.w3c.dom.Node d = e.getFirstChild(); d != null; d = d.getNextSibling()) {
			if(d instanceof org.w3c.dom.Element) {
				String tag = ((org.w3c.dom.Element) d).getTagName();
				// A ref that is not in the map gives null. A later source or target child replaces
				// an earlier one.
				Element line = ids.get(((org.w3c.dom.Element) d).getAttribute("ref"));
				source = tag.equals("source") ? line : source;
				target = tag.equals("target") ? line : target;
			}
		}
		// Both ends must already be known and be instance lines, so a message that comes before
		// its lines in the file is reported here.
		if(!(source instanceof InstanceLine) || !(target instanceof InstanceLine)) {
			problem(path + "/message", "Message without source or target");
			return null;
		}
		return new Message((InstanceLine) source, (InstanceLine) target);
	}

	private static String text(org.w3c.dom.Element e, String tag)
	{
		org.w3c.dom.NodeList list = e.getElementsByTagName(tag);
		// getElementsByTagName searches all descendants, so the first match at any depth is used;
		// if there is none, the result is "".
		return list.getLength() == 0 ? "" : list.item(0).getTextContent();
	}

	/** Splits at sep outside brackets; the pieces are trimmed and empty ones dropped. */
	private static List<String> split(String s, char sep)
	{
		List<String> parts = new ArrayList<>();
		int depth = 0;
		int start = 0;
		// The loop runs one step past the end, where a virtual sep closes the last piece. For
		// example, split("a(b,c), d,,", ',') gives ["a(b,c)", "d"]: the comma inside the brackets
		// is at depth 1, and the blank pieces are dropped.
		for(int i = 0; i <= s.length(); i++) {
			char c = i < s.length() ? s.charAt(i) : sep;
			depth += "([{".indexOf(c) >= 0 ? 1 : ")]}".indexOf(c) >= 0 ? -1 : 0;
			if(c == sep && depth == 0) {
				if(!s.substring(start, i).isBlank()) {
					parts.add(s.substring(start, i).trim());
				}
				start = i + 1;
			}
		}
		return parts;
	}

	/** The textual format: declarations, then "process" blocks, then the system text. */
	private void readXta(Document document, String text)
	{
		// Finds headers like "process P(int id) {". The parameter text is taken as everything up
		// to the first ')'.
		Matcher m = Pattern.compile("\\bprocess\\s+(\\w+)\\s*\\(([^)]*)\\)\\s*\\{").matcher(text);
		StringBuilder declaration = new StringBuilder();
		int end = 0;
		// Each search starts after the previous block, so text before and between blocks collects
		// into the global declaration.
		while(m.find(end)) {
			declaration.append(text, end, m.start());
			int depth = 1;
			int i = m.end();
			// Counts braces from just after the opening one. i stops one past the matching '}', so
			// the substring ending at i - 1 is the body without its braces.
			while(i < text.length() && depth > 0) {
				depth += text.charAt(i) == '{' ? 1 : text.charAt(i) == '}' ? -1 : 0;
				i++;
			}
			AbstractTemplate template = new AbstractTemplate();
			template.setProperty("name", m.group(1));
			template.setProperty("parameter", m.group(2).trim());
			document.insert(template, null);
			readProcess(template, text.substring(m.end(), i - 1));
			end = i;
		}
		document.setProperty("declaration", declaration.toString().trim());
		// Everything after the last process block is the system text.
		document.setProperty("system", text.substring(end).trim());
	}

	private void readProcess(AbstractTemplate template, String body)
	{
		String path = (String) template.getPropertyValue("name");
		// The states start the first statement that begins with "state", after the local declarations.
		Matcher m = Pattern.compile("(?:^|[;}])\\s*(state)\\b").matcher(body);
		int start = m.find() ? m.start(1) : body.length();
		template.setProperty("declaration", body.substring(0, start).trim());
		Map<String, Location> locations = new HashMap<>();
		// Splitting at ';' only outside brackets keeps each transition's label block in one piece.
		for(String statement : split(body.substring(start), ';')) {
			String[] kw = statement.split("\\s+", 2);
			List<String> items = split(kw.length > 1 ? kw[1] : "", ',');
			String source = null;
			for(String item : items) {
				if(kw[0].equals("state")) {
					Location l = new Location();
					// The item "B {x<2}" gives the name "B" and the invariant "x<2".
					String name = item.replaceAll("\\{.*", "").trim();
					l.setProperty("name", name);
					if(item.contains("{")) {
						l.setProperty("invariant", item.substring(item.indexOf('{') + 1, item.lastIndexOf('}')).trim());
					}
					// Locations are set on one row, 150 units apart, in the order they are
					// declared; the third one goes at x 300.
					l.setProperty("x", 150 * locations.size());
					l.setProperty("y", 0);
					locations.put(name, l);
					template.insert(l, null);
				} else if(kw[0].equals("trans")) {
					// An item with no source, such as "-> C {sync c!}", reuses the source of the
					// previous item in the same trans statement, because source is reset for each
					// statement.
					Matcher t = Pattern.compile("(\\w*)\\s*->\\s*(\\w+)\\s*\\{(.*)\\}", Pattern.DOTALL).matcher(item);
					// Both ends must be states declared in an earlier state statement; otherwise
					// the item is reported and skipped.
					if(!t.matches() || !locations.containsKey(t.group(2)) || !locations.containsKey(t.group(1).isEmpty() ? source : t.group(1))) {
						problem(path, "Cannot read transition " + item);
						continue;
					}
					source = t.group(1).isEmpty() ? source : t.group(1);
					Edge edge = new Edge();
					edge.setSource(locations.get(source));
					edge.setTarget(locations.get(t.group(2)));
					for(String label : split(t.group(3), ';')) {
						String[] l = label.split("\\s+", 2);
						// Maps keywords to property names: "sync" is stored as "synchronisation"
						// and "assign" as "assignment". An unknown keyword, or one with no text
						// after it, is reported.
						String name = Map.of("select", "select", "guard", "guard", "sync", "synchronisation", "assign", "assignment").get(l[0]);
						if(name == null || l.length < 2) {
							problem(path, "Cannot read label " + label);
						} else {
							edge.setProperty(name, l[1].trim());
						}
					}
					template.insert(edge, null);
				} else if(locations.containsKey(item) && (kw[0].equals("init") || kw[0].equals("urgent") || kw[0].equals("commit"))) {
					// init, urgent and commit set a flag on a state already declared; commit is
					// stored as "committed".
					locations.get(item).setProperty(kw[0].equals("commit") ? "committed" : kw[0], Boolean.TRUE);
				} else {
					problem(path, "Cannot read " + statement);
				}
			}
		}
	}
}
