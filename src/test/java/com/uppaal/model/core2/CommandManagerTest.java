package com.uppaal.model.core2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CommandManagerTest {
	private final Document doc = new Document(new DocumentPrototype());
	private final CommandManager cm = doc.getCommandManager();

	@Test
	void severalCommandsAreOneUndoStep() throws Exception {
		cm.execute(new SetPropertyCommand(doc, "declaration", "int x;"), new SetPropertyCommand(doc, "system", "system P;"));
		cm.undo();
		assertEquals("", doc.getPropertyValue("declaration"));
		assertEquals("", doc.getPropertyValue("system"));
		assertFalse(doc.isPropertyLocal("system"));
		assertFalse(cm.canUndo());
		cm.redo();
		assertEquals("int x;", doc.getPropertyValue("declaration"));
		assertEquals("system P;", doc.getPropertyValue("system"));
		assertFalse(cm.canRedo());
		cm.undo();
		assertThrows(CannotUndoException.class, cm::undo);
	}

	@Test
	void typedAndDeletedTextMerges() throws Exception {
		Property p = doc.getProperty("declaration");
		cm.mergeExecute(new InsertTextCommand(p, "in", 0));
		cm.mergeExecute(new InsertTextCommand(p, "t", 2));
		InsertTextCommand apart = new InsertTextCommand(p, "x", 0);
		cm.mergeExecute(apart);
		assertEquals("xint", p.getValue());
		cm.undo();
		assertEquals("int", p.getValue());
		cm.mergeExecute(new RemoveTextCommand(p, 2, 1));
		cm.mergeExecute(new RemoveTextCommand(p, 1, 1));
		assertEquals("i", p.getValue());
		cm.undo();
		assertEquals("int", p.getValue());
		cm.undo();
		assertEquals("", p.getValue());
		assertFalse(cm.canUndo());
		cm.redo();
		assertEquals("int", p.getValue());
	}
}
