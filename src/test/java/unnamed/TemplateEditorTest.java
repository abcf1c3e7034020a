/*
 * Exercises the timed-automaton template editor by calling its tools, view, edge dialog and
 * context menu directly, without a window. Each test instance builds a fresh template in a new
 * document and shows it in a TaTemplateEditor with grid snapping on. end detaches it and turns
 * snapping off again, because snapToGrid is a static option shared with other tests. click feeds a
 * press and a release to the current tool at model coordinates, while location and edge insert
 * elements directly. Most checks rely on the template's command manager, where each gesture must
 * be undone by exactly one undo.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.BranchPoint;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.DocumentPrototype;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.SetPropertyCommand;

/** The timed-automaton editor: tools, view, edge dialog and context menu on a template of a document. */
class TemplateEditorTest {
	/**
	 * JUnit creates one instance per test method by default, so each test gets its own template
	 * and editor.
	 */
	private final AbstractTemplate template = new AbstractTemplate();
	private final TaTemplateEditor editor = open(new TaTemplateEditor(), template);
	private final ElementView view = editor.view;

	/** Shows the template, put in a new document, in the editor, snapping to the grid. */
	static <T extends TemplateEditor> T open(T editor, AbstractTemplate template) {
		// The template is inserted into a document before the editor receives it.
		new Document(new DocumentPrototype()).insert(template, null);
		editor.setTemplate(template);
		Main.editorOptions.snapToGrid = true;
		return editor;
	}

	static void close(TemplateEditor editor) {
		editor.setTemplate(null);
		Main.editorOptions.snapToGrid = false;
	}

	@AfterEach
	void end() {
		close(editor);
	}

	private void click(double x, double y, int modifiers) {
		// The event's own coordinates stay 0 because the tools take the model point separately.
		MouseEvent e = new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, modifiers | InputEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false, MouseEvent.BUTTON1);
		Point2D p = new Point2D.Double(x, y);
		editor.currentTool().press(e, p);
		editor.currentTool().release(e, p);
	}

	private Location location(int x, int y) {
		Location l = new Location();
		l.setProperty("x", x);
		l.setProperty("y", y);
		template.insert(l, null);
		return l;
	}

	private Edge edge(Node source, Node target) {
		Edge e = new Edge();
		e.setSource((Location) source);
		e.setTarget((Location) target);
		template.insert(e, null);
		return e;
	}

	/**
	 * Reads a private field declared directly on the object's class; getDeclaredField does not see
	 * inherited fields.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void locationsAndAnEdgeWithANailAreDrawnByTheToolsAsOneUndoStepEach() throws Exception {
		editor.setTool("select-location-tool", false);
		// 103,47 and 217,52 snap to 100,50 and 220,50.
		click(103, 47, 0);
		click(217, 52, 0);
		Node a = template.getFirst();
		Node b = a.getNext();
		assertEquals(List.of(100, 50, 220, 50), List.of(a.getX(), a.getY(), b.getX(), b.getY()));

		editor.setTool("select-transition-tool", false);
		// Starting on a, clicking empty space at 161,118 adds a nail snapped to 160,120, and
		// clicking on b ends the edge.
		click(102, 48, 0);
		click(161, 118, 0);
		click(218, 52, 0);
		Edge edge = (Edge) b.getNext();
		assertSame(a, edge.getSource());
		assertSame(b, edge.getTarget());
		assertEquals(List.of(160, 120), List.of(edge.getFirst().getX(), edge.getFirst().getY()));
		assertNull(edge.getFirst().getNext());
		// 130,85 is the midpoint of a at 100,50 and the nail at 160,120, so it lies on the first
		// segment of the edge.
		assertEquals(edge, view.getElement(view.hitTest(130, 85, ElementType.TRANSITION)));

		// The first undo removes the whole edge with its nail, and the second removes only b.
		template.getCommandManager().undo();
		assertNull(b.getNext());
		assertEquals(-1, view.hitTest(130, 85, ElementType.TRANSITION));
		template.getCommandManager().undo();
		assertNull(a.getNext());
		assertEquals(-1, view.hitTest(220, 50, ElementType.LOCATION));
	}

	@Test
	void aModifierReleaseCreatesTheTargetAndEscapeDropsTheEdgeBeingDrawn() {
		Location a = location(0, 0);
		editor.setTool("select-transition-tool", false);
		click(0, 0, 0);
		// A shift click on empty space at 60,0 creates the target location there and ends the
		// edge, so the edge is the template's third element.
		click(60, 0, InputEvent.SHIFT_DOWN_MASK);
		Edge edge = (Edge) a.getNext().getNext();
		assertSame(a.getNext(), edge.getTarget());
		assertEquals(60, edge.getTarget().getX());
		// This click starts a new edge from the new location, which Escape then drops, leaving the
		// first edge last.
		click(60, 0, 0);
		editor.currentTool().onKeyAction(new java.awt.event.ActionEvent(view, 0, "Escape"));
		assertSame(edge, template.getFirst().getNext().getNext());
		assertNull(edge.getNext());
	}

	@Test
	void theViewHitTestsAndFollowsMovesOfLocationsAndNailsThroughTheRenderers() {
		Location a = location(0, 0);
		Location b = location(100, 0);
		Edge e = edge(a, b);
		assertEquals(100, editor.snap(97));
		// A point 9 units from a's centre hits it, and one 11 units away does not.
		assertEquals(a, view.getElement(view.hitTest(9, 0, ElementType.LOCATION)));
		assertEquals(-1, view.hitTest(11, 0, ElementType.LOCATION));
		assertEquals(e, view.getElement(view.indexAt(50, 3)));
		assertEquals(-1, view.indexAt(50, 30));

		// Moving b to 100,100 makes the edge the diagonal through 50,50 instead of the line y = 0.
		template.getCommandManager().execute(new SetPropertyCommand(b, "y", 100));
		assertEquals(-1, view.indexAt(50, 3));
		assertEquals(e, view.getElement(view.indexAt(50, 50)));
		editor.setTool("select-nail-tool", false);
		click(50, 50, 0);
		Node nail = e.getFirst();
		assertEquals(List.of(50, 50), List.of(nail.getX(), nail.getY()));
		// Moving the nail to 0,100 bends the edge into segments through 0,50 and 50,100, and
		// removing the nail restores the straight diagonal.
		template.getCommandManager().execute(new SetPropertyCommand(nail, "x", 0), new SetPropertyCommand(nail, "y", 100));
		assertEquals(e, view.getElement(view.indexAt(0, 50)));
		assertEquals(e, view.getElement(view.indexAt(50, 100)));
		nail.remove();
		assertEquals(e, view.getElement(view.indexAt(50, 50)));
	}

	@Test
	void theSelectToolMovesTheSelectionOnTheGridAsOneUndoStepAndEdgesFollow() throws Exception {
		Location a = location(0, 0);
		Edge e = edge(a, location(100, 0));
		MouseEvent ev = new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false, MouseEvent.BUTTON1);
		AbstractEditTool select = editor.currentTool();
		// A press at 2,1 grabs a, and a drag to 33,98 moves it by 31,97.
		select.press(ev, new Point2D.Double(2, 1));
		select.drag(ev, new Point2D.Double(33, 98));
		// The edge follows during the drag: 65,50 lies midway between a's new place near 30,100
		// and b at 100,0.
		assertEquals(e, view.getElement(view.indexAt(65, 50)));
		select.release(ev, new Point2D.Double(33, 98));
		// On release the move snaps to 30,100 and stays selected; one undo puts a back at 0,0 and
		// the edge back along y = 0.
		assertEquals(List.of(30, 100), List.of(a.getX(), a.getY()));
		assertTrue(view.isSelected(view.indexAt(30, 100)));
		template.getCommandManager().undo();
		assertEquals(List.of(0, 0), List.of(a.getX(), a.getY()));
		assertEquals(e, view.getElement(view.indexAt(50, 2)));
	}

	/**
	 * Dispatches a left-button event to the view at view pixel coordinates, truncated to int.
	 */
	private void mouse(int id, double x, double y) {
		view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.BUTTON1_DOWN_MASK, (int) x, (int) y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void aDragAcrossTheTopLeftEdgeFollowsTheMouseAndIsUndoneInOneStep() throws Exception {
		Location a = location(0, 0);
		// view.transform maps the model origin to the pixel where a is drawn.
		Point2D at = view.transform.transform(new Point2D.Double(0, 0), null);
		mouse(MouseEvent.MOUSE_PRESSED, at.getX(), at.getY());
		// Twenty drags of 2 pixels each move the pointer 40 pixels up and left, past the view's
		// top-left edge.
		for (int i = 1; i <= 20; i++) {
			mouse(MouseEvent.MOUSE_DRAGGED, at.getX() - 2 * i, at.getY() - 2 * i);
		}
		mouse(MouseEvent.MOUSE_RELEASED, at.getX() - 40, at.getY() - 40);
		assertEquals(List.of(-40, -40), List.of(a.getX(), a.getY()));
		template.getCommandManager().undo();
		assertEquals(List.of(0, 0), List.of(a.getX(), a.getY()));
	}

	@Test
	void theEdgeDialogWritesItsFieldsAsLabelsInOneUndoStep() throws Exception {
		Location a = location(0, 0);
		Edge e = edge(a, location(200, 0));
		EdgeEditorDialog dialog = new EdgeEditorDialog(null, e);
		((JTextComponent) field(dialog, "guardTextArea")).setText(" x > 1 ");
		((JTextComponent) field(dialog, "synchronizationTextArea")).setText("a!");
		((JTextComponent) field(dialog, "assignmentTextArea")).setText("x = 0");
		dialog.apply();
		// The guard text " x > 1 " is stored trimmed as "x > 1".
		assertEquals(List.of("x > 1", "a!", "x = 0"), List.of(e.getPropertyValue("guard"), e.getPropertyValue("synchronisation"), e.getPropertyValue("assignment")));
		assertTrue(e.getProperty("guard").isPropertyLocal("x"));
		// The new guard label has its own position and can be hit there.
		assertTrue(view.getElement(view.hitTest(e.getProperty("guard").getX() + 2, e.getProperty("guard").getY() + 2, ElementType.GUARD)) == e.getProperty("guard"));
		// One undo clears all labels written by one apply.
		template.getCommandManager().undo();
		assertNull(e.getPropertyValue("guard"));
		assertNull(e.getPropertyValue("assignment"));

		BranchPoint bp = new BranchPoint();
		template.insert(bp, null);
		Edge fromBranch = new Edge();
		fromBranch.setSource(bp);
		fromBranch.setTarget(a);
		template.insert(fromBranch, null);
		dialog = new EdgeEditorDialog(null, fromBranch);
		// For an edge leaving a branch point, the dialog shows a probability field, and apply
		// writes it as well.
		assertTrue(((JTextComponent) field(dialog, "probabilityTextArea")).isVisible());
		((JTextComponent) field(dialog, "probabilityTextArea")).setText("3");
		dialog.apply();
		assertEquals("3", fromBranch.getPropertyValue("probability"));
	}

	/**
	 * Searches the menu's items and one level of submenus, where a submenu's first sub-element is
	 * its popup holding the items; it fails with the text if no item matches.
	 */
	private static JMenuItem item(PopupMenuBase menu, String text) {
		for (MenuElement e : menu.getSubElements()) {
			if (((JMenuItem) e).getText().equals(text)) {
				return (JMenuItem) e;
			}
			for (MenuElement sub : e.getSubElements().length == 0 ? new MenuElement[0] : e.getSubElements()[0].getSubElements()) {
				if (((JMenuItem) sub).getText().equals(text)) {
					return (JMenuItem) sub;
				}
			}
		}
		throw new AssertionError(text);
	}

	@Test
	void theContextMenuTogglesUrgentOffCommittedAndSetsTheColourInOneStep() throws Exception {
		Location a = location(0, 0);
		// Set directly, not through a command, so the undo below can only revert the toggle.
		a.setProperty("committed", true);
		Element[] edited = new Element[1];
		ContextMenu menu = new ContextMenu(List.of(a), SelectTool.bundle, "popup_", list -> edited[0] = (Element) ((List) list).get(0), list -> {});
		// Urgent and committed exclude each other: turning on urgent clears committed, and one
		// undo restores both.
		item(menu, "Urgent").doClick();
		assertTrue(a.hasFlag("urgent"));
		assertFalse(a.hasFlag("committed"));
		template.getCommandManager().undo();
		assertTrue(a.hasFlag("committed"));
		assertFalse(a.hasFlag("urgent"));
		assertTrue(item(menu, "Red").getIcon() instanceof ColoredIcon);
		item(menu, "Red").doClick();
		assertEquals(Color.RED, a.getPropertyValue("color"));
		item(menu, "Default").doClick();
		assertNull(a.getPropertyValue("color"));
		// Edit Location passes the selection to the first callback, which records its first
		// element.
		item(menu, "Edit Location").doClick();
		assertSame(a, edited[0]);
	}
}
