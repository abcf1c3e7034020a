/* Replacement of the unavailable model library: root of the model tree, holding properties, listeners and a prototype. */
package com.uppaal.model.core2;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * An element of the model: named properties (a value not set locally comes from the prototype),
 * listeners that hear every change in the element and below it, and a link to its parent.
 */
public class Element implements Cloneable
{
	protected Element prototype;
	Element parent;
	LinkedHashMap<String, Property> properties = new LinkedHashMap<>();
	ArrayList<EventListener> listeners = new ArrayList<>();

	public Element(Element prototype)
	{
		this.prototype = prototype;
	}

	/** Without an own prototype, an element takes the one its document's prototype keeps for its kind. */
	public Element getPrototype()
	{
		if(prototype != null) {
			return prototype;
		}
		Document d = getDocument();
		return d == null || d.prototype == null ? null : ((DocumentPrototype) d.prototype).kind(getClass());
	}

	public Element getParent()
	{
		return parent;
	}

	public AbstractTemplate getTemplate()
	{
		return parent == null ? null : parent.getTemplate();
	}

	public Document getDocument()
	{
		return parent == null ? null : parent.getDocument();
	}

	public CommandManager getCommandManager()
	{
		return parent == null ? null : parent.getCommandManager();
	}

	public int getX()
	{
		Object x = getPropertyValue("x");
		return x == null ? 0 : ((Number) x).intValue();
	}

	public int getY()
	{
		Object y = getPropertyValue("y");
		return y == null ? 0 : ((Number) y).intValue();
	}

	/** The local value, else the prototype's; null when neither has one. */
	public Object getPropertyValue(String name)
	{
		Property p = properties.get(name);
		if(p != null && p.local) {
			return p.value;
		}
		Element proto = getPrototype();
		return proto == null ? null : proto.getPropertyValue(name);
	}

	/** The property object of this element, created (unset) on first request. */
	public Property getProperty(String name)
	{
		return properties.computeIfAbsent(name, n -> new Property(this, n));
	}

	public void setProperty(String name, Object value)
	{
		Property p = getProperty(name);
		Object old = p.getValue();
		p.value = value;
		p.local = true;
		p.fireChanged(old, value);
	}

	/** Drops the local value so the prototype's shows through again. */
	void unsetProperty(String name)
	{
		Property p = properties.get(name);
		if(p != null && p.local) {
			Object old = p.value;
			p.local = false;
			p.value = null;
			p.fireChanged(old, p.getValue());
		}
	}

	public boolean isPropertyLocal(String name)
	{
		Property p = properties.get(name);
		return p != null && p.local;
	}

	public boolean hasFlag(String name)
	{
		return Boolean.TRUE.equals(getPropertyValue(name));
	}

	public void addListener(EventListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(EventListener listener)
	{
		listeners.remove(listener);
	}

	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitElement(this);
	}

	public void acceptSafe(Visitor visitor)
	{
		try {
			accept(visitor);
		} catch(RuntimeException e) {
			throw e;
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Calls every listener of this element and of its ancestors, and counts the change in the
	 * versions of the query list and document it passes (names starting with '#' and the engine
	 * settings are not part of the model text and leave the versions alone). A change of an
	 * element's engine settings reaches the listeners of the "settings" property and of the element
	 * that owns it, no further up, and raises its document's "#settingsChanged" flag.
	 */
	void fire(String name, Consumer<EventListener> call)
	{
		boolean settings = "settings".equals(name);
		if(settings && getDocument() != null) {
			getDocument().setProperty("#settingsChanged", Boolean.TRUE);
		}
		boolean counted = name != null && (name.startsWith("#") || settings);
		for(Element e = this; e != null && (e == this || e == parent || !settings); e = e.parent) {
			for(EventListener l : new ArrayList<>(e.listeners)) {
				call.accept(l);
			}
			if(!counted && e instanceof QueryList) {
				((QueryList) e).version++;
				counted = true;
			} else if(!counted && e instanceof Document) {
				((Document) e).version++;
				counted = true;
			}
		}
	}

	/** Calls the listeners of a kind (a prototype): they hear the insertions, removals and edge ends of its nodes. */
	static void fireKind(Element kind, Consumer<EventListener> call)
	{
		if(kind != null) {
			for(EventListener l : new ArrayList<>(kind.listeners)) {
				call.accept(l);
			}
		}
	}

	/** Deep copy; copies map to their originals in done so references can be remapped. */
	Element copy(Map<Element, Element> done)
	{
		try {
			Element c = (Element) super.clone();
			done.put(this, c);
			c.parent = null;
			c.listeners = new ArrayList<>();
			c.properties = new LinkedHashMap<>();
			for(Property p : properties.values()) {
				Property q = (Property) p.copy(done);
				q.parent = c;
				if(q.value instanceof Element) {
					q.value = ((Element) q.value).copy(done);
				}
				c.properties.put(q.name, q);
			}
			return c;
		} catch(CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Points references to copied elements at their copies; done maps originals to copies. */
	protected void remap(Map<Element, Element> done)
	{
	}

	protected static <T extends Element> T copyOf(T e)
	{
		Map<Element, Element> done = new IdentityHashMap<>();
		@SuppressWarnings("unchecked")
		T c = (T) e.copy(done);
		for(Element x : new ArrayList<>(done.values())) {
			x.remap(done);
		}
		return c;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Element> T mapped(Map<Element, Element> done, T e)
	{
		return done.containsKey(e) ? (T) done.get(e) : e;
	}

	protected static <T> List<T> mapped(Map<Element, Element> done, List<T> list)
	{
		List<T> l = new ArrayList<>();
		for(T e : list) {
			l.add(e instanceof Element ? (T) mapped(done, (Element) e) : e);
		}
		return l;
	}
}
