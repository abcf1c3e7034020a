package com.uppaal.model.core2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ElementTest {
	private final DocumentPrototype proto = new DocumentPrototype();
	private final Document doc = new Document(proto);
	private final AbstractTemplate t = new AbstractTemplate();
	private final List<String> events = new ArrayList<>();

	{
		doc.insert(t, null);
		doc.addListener(new AbstractEventListener() {
			public void propertyChanged(Property p, String name, Object o, Object n) {
				events.add(p.getParent().getClass().getSimpleName() + "." + name + "=" + n);
			}

			public void afterInsertion(Node parent, Node node) {
				events.add("insert " + node.getClass().getSimpleName());
			}

			public void beforeRemoval(Node parent, Node node) {
				events.add("before " + node.getClass().getSimpleName());
			}

			public void afterRemoval(Node parent, Node node) {
				events.add("after " + node.getClass().getSimpleName());
			}

			public void edgeTargetChanged(Edge e, AbstractLocation o, AbstractLocation n) {
				events.add("target " + ((Location) n).getName());
			}
		});
	}

	@Test
	void valuesFallBackToThePrototype() {
		assertEquals("", t.getPropertyValue("declaration"));
		assertFalse(t.isPropertyLocal("declaration"));
		Location l = new Location();
		t.insert(l, null);
		l.getPrototype().setProperty("color", "c");
		assertEquals("c", l.getPropertyValue("color"));
		l.setProperty("color", "d");
		assertEquals("d", l.getPropertyValue("color"));
		assertSame(l.getPrototype().getProperty("color"), l.getProperty("color").getPrototype());
		List<Object> heard = new ArrayList<>();
		proto.getProperty("#name").addListener(new AbstractEventListener() {
			public void propertyChanged(Property p, String name, Object o, Object n) {
				heard.add(n);
			}
		});
		String version = doc.getVersion();
		doc.setProperty("#name", "a.xml");
		assertEquals(List.of("a.xml"), heard);
		assertEquals(version, doc.getVersion());
	}

	@Test
	void structureChangesFireEvents() throws Exception {
		Location a = new Location();
		Location b = new Location();
		b.setProperty("name", "B");
		t.insert(a, null);
		t.insert(b, null);
		InsertEdgeCommand pending = new InsertEdgeCommand(a, 5, 5);
		pending.addNail(1, 2);
		pending.commit(b);
		Edge e = (Edge) b.getNext();
		assertSame(b, e.getTarget());
		assertEquals(1, e.getNails().getX());
		events.clear();
		String version = doc.getVersion();
		e.getNails().setProperty("x", 3);
		e.setTarget(a);
		e.setTarget(b);
		assertNotEquals(version, doc.getVersion());
		doc.getCommandManager().undo();
		assertEquals(List.of("Nail.x=3", "target _id0", "target B", "before Edge", "after Edge"), events);
		assertTrue(t.getFirst() == a && a.getNext() == b && b.getNext() == null);
	}
}
