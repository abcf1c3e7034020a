package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds Swing components from an xml/*.xml layout resource.
 * <p>
 * Each element makes an object of the class it names (a javax.swing or unnamed class by simple
 * name, or a fully qualified name, made with its no-argument constructor) and adds it to the
 * object of its parent element: a JMenuBar becomes the frame's menu bar, a JScrollPane's child its
 * view, a JTabbedPane's child a tab. When a layout is loaded into a target, the root element stands
 * for the target itself. {@code <separator/>} adds a separator to a menu, popup menu or tool bar.
 * Attributes:
 * <ul>
 * <li>{@code name}: names the object; the target's fields listed in its {@link ComponentNames}
 * get the objects of those names;</li>
 * <li>{@code action}: the owner's Action field of that name, set with setAction;</li>
 * <li>{@code call}: a public method of the owner, taking nothing, that the button calls;</li>
 * <li>{@code group}: adds the button to the ButtonGroup of that name;</li>
 * <li>{@code place}: the constraint it is added to its parent with, e.g. North or Center;</li>
 * <li>{@code title}: its tab title in a JTabbedPane;</li>
 * <li>{@code layout}: the container's layout: border, flow, x or y;</li>
 * <li>any other: calls the setter of that name, with the value as a String, int, float, double,
 * boolean or KeyStroke (e.g. text="Open", accelerator="ctrl O", visible="false").</li>
 * </ul>
 */
public class XmlLayout
{
	private final Object owner;
	/**
	 * Holds the objects by name attribute and the ButtonGroups by group name in one map, so a
	 * group name must differ from every object name. Names from earlier loads stay, and a repeated
	 * name keeps the later object.
	 */
	private final Map<String, Object> named = new HashMap<>();

	/** The owner holds the actions the layouts name. */
	public XmlLayout(Object owner)
	{
		this.owner = owner;
	}

	/** Builds the layout into the target and fills the target's fields named by its ComponentNames. */
	public void load(String path, Object target)
	{
		try {
			configure(target, parse(path));
			// The fields are filled only after the whole tree is built; a listed name that no
			// element has sets its field to null.
			ComponentNames names = target.getClass().getAnnotation(ComponentNames.class);
			if (names != null)
				for (String name : names.names())
					field(target.getClass(), name).set(target, named.get(name));
		}
		catch (Exception e) {
			// Any failure is rethrown unchecked with the resource path as its message.
			throw new IllegalStateException(path, e);
		}
	}

	/** Builds the layout and returns the object of its root element. */
	public Object load(String path)
	{
		try {
			return create(parse(path));
		}
		catch (Exception e) {
			throw new IllegalStateException(path, e);
		}
	}

	private static Element parse(String path) throws Exception
	{
		// getResourceAsStream gives null for a missing resource, so parsing fails and load reports
		// the path.
		try (InputStream in = XmlLayout.class.getClassLoader().getResourceAsStream(path)) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
	}

	private Object create(Element e) throws ReflectiveOperationException
	{
		String tag = e.getTagName();
		Class<?> c;
		try {
			// A name without a dot tries javax.swing first, so an unnamed class sharing a Swing
			// class's simple name is never reached this way.
			c = Class.forName(tag.contains(".") ? tag : "javax.swing." + tag);
		}
		catch (ClassNotFoundException x) {
			c = Class.forName("unnamed." + tag);
		}
		Constructor<?> k = c.getDeclaredConstructor();
		// Lets package-private classes with non-public no-argument constructors be built.
		k.setAccessible(true);
		return configure(k.newInstance(), e);
	}

	private Object configure(Object o, Element e) throws ReflectiveOperationException
	{
		// The action goes first, since it sets the text, icon and the like that attributes may change.
		if (e.hasAttribute("action"))
			o.getClass().getMethod("setAction", Action.class).invoke(o, field(owner.getClass(), e.getAttribute("action")).get(owner));
		// A button may instead call a method of the owner that takes nothing.
		if (e.hasAttribute("call")) {
			// Only public methods are found here, inherited ones included; the name is resolved
			// when the layout loads, not on the click.
			Method method = owner.getClass().getMethod(e.getAttribute("call"));
			((AbstractButton)o).addActionListener(a -> {
				try {
					method.invoke(owner);
				}
				catch (ReflectiveOperationException x) {
					// A failing call surfaces as an unchecked exception on the event thread.
					throw new IllegalStateException(x);
				}
			});
		}
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String key = attributes.item(i).getNodeName();
			String value = attributes.item(i).getNodeValue();
			switch (key) {
				// These were handled above, or are read by add when the child is placed in its
				// parent.
				case "action", "call", "place", "title":
					break;
				case "name":
					named.put(value, o);
					break;
				case "group":
					((ButtonGroup)named.computeIfAbsent(value, v -> new ButtonGroup())).add((AbstractButton)o);
					break;
				case "layout":
					((Container)o).setLayout(layout((Container)o, value));
					break;
				default:
					set(o, key, value);
			}
		}
		// Children come after the attributes, so a layout set here is in place before they are
		// added.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element child)
				add(o, child);
		return o;
	}

	private void add(Object parent, Element e) throws ReflectiveOperationException
	{
		// separator names no class; the parent needs a public addSeparator method.
		if (e.getTagName().equals("separator")) {
			parent.getClass().getMethod("addSeparator").invoke(parent);
			return;
		}
		Object child = create(e);
		// A JMenuBar is checked first and always needs a JFrame parent; a child that is no
		// Component, such as a group holder, is built but added nowhere.
		if (child instanceof JMenuBar bar)
			((JFrame)parent).setJMenuBar(bar);
		else if (parent instanceof JScrollPane pane)
			pane.setViewportView((Component)child);
		else if (parent instanceof JTabbedPane pane)
			pane.addTab(e.getAttribute("title"), (Component)child);
		else if (child instanceof Component c && e.hasAttribute("place"))
			((Container)parent).add(c, e.getAttribute("place"));
		else if (child instanceof Component c)
			((Container)parent).add(c);
	}

	private static LayoutManager layout(Container c, String kind)
	{
		switch (kind) {
			case "border":
				return new BorderLayout();
			case "flow":
				return new FlowLayout(FlowLayout.LEFT);
			default:
				// Any kind other than border, flow or x gives a vertical BoxLayout.
				return new BoxLayout(c, kind.equals("x") ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS);
		}
	}

	private static void set(Object o, String key, String value) throws ReflectiveOperationException
	{
		// Example: key "text" gives "setText".
		String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
		// The first public setter that takes one convertible argument wins; getMethods has no
		// fixed order, so overloads both taking convertible types may be picked either way.
		for (Method m : o.getClass().getMethods()) {
			Object arg;
			// A null from convert skips that overload; KeyStroke.getKeyStroke gives null for
			// unparsable text, which ends in NoSuchMethodException.
			if (m.getName().equals(setter) && m.getParameterCount() == 1 && (arg = convert(m.getParameterTypes()[0], value)) != null) {
				m.invoke(o, arg);
				return;
			}
		}
		throw new NoSuchMethodException(o.getClass().getName() + "." + setter);
	}

	private static Object convert(Class<?> type, String value)
	{
		if (type == String.class)
			return value;
		if (type == int.class)
			return Integer.valueOf(value);
		if (type == boolean.class)
			return Boolean.valueOf(value);
		if (type == float.class)
			return Float.valueOf(value);
		if (type == double.class)
			return Double.valueOf(value);
		if (type == KeyStroke.class)
			return KeyStroke.getKeyStroke(value);
		return null;
	}

	/** The field of that name in the class or its superclasses, made accessible. */
	private static Field field(Class<?> c, String name) throws NoSuchFieldException
	{
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		}
		catch (NoSuchFieldException e) {
			// Searches up to Object through fields of any access.
			if (c.getSuperclass() == null)
				throw e;
			return field(c.getSuperclass(), name);
		}
	}
}
