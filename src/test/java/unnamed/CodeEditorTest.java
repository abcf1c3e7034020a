/*
 * Drives one SystemInspector, built once before all tests, through its code editor, system tree,
 * find bar and syntax check, and reads back both the document's properties and the editor's state.
 * Every step touching Swing runs on the event dispatch thread through call. Most tests start with
 * show, which makes a new system, so its document carries nothing from earlier tests. The shared
 * editor tab, its find bar and the global options are still reused.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.lsc.LscTemplate;

/** The declarations editor, the system tree, find and replace, and check syntax with its problem list. */
class CodeEditorTest {
	/**
	 * Shared by all tests and only touched on the event dispatch thread.
	 */
	static SystemInspector si;
	static TemplateEditorTab tab;

	@BeforeAll
	static void open() throws Exception {
		call(() -> {
			si = new SystemInspector();
			si.newSystem();
			tab = si.editorTab;
			return null;
		});
	}

	@AfterAll
	static void close() throws Exception {
		// Disposes every window left open, including the inspector and any find dialog.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/**
	 * Runs body on the event dispatch thread and waits for it. The one-element arrays carry the
	 * result and any Exception back, because the lambda cannot assign locals. An Exception is
	 * rethrown here as it is, while an Error such as a failed assertion reaches the test wrapped
	 * by invokeAndWait in an InvocationTargetException.
	 */
	static <T> T call(Callable<T> body) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = body.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		return (T) result[0];
	}

	/** A new document with these global declarations, its declarations shown in the code editor. */
	static Document show(String declaration) throws Exception {
		// Selecting the declaration property in the filter is what puts its text into the code
		// editor.
		return call(() -> {
			si.newSystem();
			Document d = si.getDocument();
			d.setProperty("declaration", declaration);
			tab.filter.setSelected(d.getProperty("declaration"));
			return d;
		});
	}

	@Test
	void typedTextIsOneUndoStepAndUndoRestoresTextAndSelection() throws Exception {
		Document d = show("int x;");
		call(() -> {
			CodeEditor editor = tab.codePanel.editor;
			assertEquals("int x;", editor.getText());
			// Puts the caret at offset 6, the end of "int x;", so the seven typed characters
			// append a second line.
			editor.select(6, 6);
			for (char c : "\nint y;".toCharArray()) {
				editor.setSelectedText(String.valueOf(c));
			}
			assertEquals("int x;\nint y;", d.getPropertyValue("declaration"));
			d.getCommandManager().undo();
			// The seven single-character insertions count as one undo step, because one undo
			// empties the history.
			assertFalse(d.getCommandManager().canUndo());
			assertEquals("int x;", editor.getText());
			assertEquals(List.of(6, 6), List.of(editor.getSelectionStart(), editor.getSelectionEnd()));
			d.getCommandManager().redo();
			assertEquals("int x;\nint y;", editor.getText());
			assertEquals("\nint y;", editor.getSelectedText());
			return null;
		});
	}

	@Test
	void parseErrorsFromTheEngineUnderlineTheirRangeAndListUnderTheirElement() throws Exception {
		Document d = show("int x;\nint y = x +;");
		// Turns on the overlap check, so the check also reports the added location "twin" under
		// its template.
		Main.mainOptions.checkOverlaps = true;
		Element template = call(() -> {
			Node t = d.getFirst();
			Location twin = new Location();
			twin.setProperty("name", "twin");
			t.insert(twin, null);
			si.checkSyntaxAction.actionPerformed(null);
			return t;
		});
		Property declaration = d.getProperty("declaration");
		// The check reports its result later, so this polls at most 100 times, 100 ms apart, for
		// the errors property.
		for (int i = 0; i < 100 && call(() -> declaration.getPropertyValue("#errors")) == null; i++) {
			Thread.sleep(100);
		}
		Main.mainOptions.checkOverlaps = false;
		call(() -> {
			ParseError error = (ParseError) ((List) declaration.getPropertyValue("#errors")).get(0);
			assertEquals(List.of(18, 1), List.of(error.start, error.line));
			CodeEditor editor = tab.codePanel.editor;
			editor.setSize(400, 200);
			MouseEvent hover = new MouseEvent(editor.getPainter(), MouseEvent.MOUSE_MOVED, 0, 0, editor.offsetToX(1, 11) + 1, editor.lineToY(1) + 5, 0, false);
			assertEquals(error.message, editor.errorHighlights.getToolTipText(hover));
			// the declarations list their error; the overlapping locations warn under their template
			FilteredTreeModel results = tab.results;
			assertSame(declaration, results.getChild(d, 0));
			assertTrue(results.getChild(declaration, 0).toString().endsWith(error.message));
			// The declarations come first among the document's children in the results tree, and
			// the template with the overlap warning comes second.
			assertSame(template, results.getChild(d, 1));
			assertTrue(results.getChild(template, 0).toString().startsWith(template.getPropertyValue("name") + "/twin: "));
			// an edit drops the marks of the text
			editor.setSelectedText(" ");
			assertNull(editor.errorHighlights.getToolTipText(hover));
			return null;
		});
	}

	@Test
	void findMarksEveryOccurrenceAndReplaceChangesThem() throws Exception {
		Document d = show("int x; int xx;");
		call(() -> {
			Property declaration = d.getProperty("declaration");
			// In "int x; int xx;" the x's sit at offsets 4, 11 and 12, and each one gets a child
			// in the results tree.
			tab.findAll("x");
			List<ErrorRange> hits = (List<ErrorRange>) declaration.getPropertyValue("#findOccurrences");
			assertEquals(List.of(4, 11, 12), hits.stream().map(ErrorRange::getStart).toList());
			assertEquals(3, tab.results.getChildCount(declaration));
			tab.findNext("x");
			tab.findNext("x");
			assertEquals(11, tab.codePanel.editor.getSelectionStart());
			// Checks the list read before findNext and also the one now stored, in case findNext
			// stored a new list.
			assertTrue(hits.get(1).flagged || ((List<ErrorRange>) declaration.getPropertyValue("#findOccurrences")).get(1).flagged);
			// The single replace changes only the selected occurrence at 11. Replace All then
			// changes the two x's still left, and one undo takes back that whole replace as one
			// step.
			tab.replace("x", "z", false);
			assertEquals("int x; int zx;", declaration.getValue());
			tab.replace("x", "y", true);
			assertEquals("int y; int zy;", declaration.getValue());
			assertNull(declaration.getPropertyValue("#findOccurrences"));
			d.getCommandManager().undo();
			assertEquals("int x; int zx;", declaration.getValue());
			return null;
		});
	}

	@Test
	void findBarShowsWhereTheOptionPutsIt() throws Exception {
		call(() -> {
			// A find bar in a separate window sits in a JDialog, while the bottom position puts it
			// in the inspector itself.
			Main.mainOptions.findPosition = FindPosition.SeparateWindow;
			tab.findAction.actionPerformed(null);
			assertTrue(SwingUtilities.getWindowAncestor(tab.finder) instanceof JDialog);
			Main.mainOptions.findPosition = FindPosition.BottomOfMainWindow;
			tab.replaceAction.actionPerformed(null);
			assertSame(si, SwingUtilities.getWindowAncestor(tab.finder));
			// The replace field's parent is the replace row, so this shows that the replace action
			// also shows that row.
			assertTrue(tab.finder.isVisible() && tab.finder.replaceField.getParent().isVisible());
			return null;
		});
	}

	@Test
	void renamingATemplateInTheTreeRenamesItInTheDocument() throws Exception {
		Document d = show("");
		call(() -> {
			SystemInspectorTree tree = find(tab, SystemInspectorTree.class);
			Node template = d.getFirst();
			TreePath path = new TreePath(new Object[] { d, template });
			// The tree's editor opens with the template's name in a text field, and stopping the
			// edit renames the template and keeps it selected.
			tree.startEditingAtPath(path);
			JTextField field = find(tree, JTextField.class);
			assertEquals(template.getPropertyValue("name"), field.getText());
			field.setText("Renamed");
			tree.stopEditing();
			assertEquals("Renamed", template.getPropertyValue("name"));
			assertSame(template, tree.getLastSelectedPathComponent());
			d.getCommandManager().undo();
			assertEquals("Template", template.getPropertyValue("name"));
			// removing the template just added shows the other one; undoing an insertion unbinds the removed one
			si.addTemplateAction.actionPerformed(null);
			si.deleteTemplateAction.actionPerformed(null);
			assertSame(template, tab.filter.selected);
			si.addTemplateAction.actionPerformed(null);
			d.getCommandManager().undo();
			assertNull(template.getNext());
			// an undone mode of a chart shows in its header
			LscTemplate chart = new LscTemplate();
			d.insert(chart, null);
			tab.filter.setSelected(chart);
			tab.modeField.setSelectedItem("Iterative");
			d.getCommandManager().undo();
			assertEquals("Initial", tab.modeField.getSelectedItem());
			return null;
		});
	}

	/**
	 * Searches depth-first in component order and tests a child itself before its descendants. It
	 * returns the first match, or null if there is none.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			Object found = type.isInstance(child) ? child : child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return type.cast(found);
			}
		}
		return null;
	}
}
