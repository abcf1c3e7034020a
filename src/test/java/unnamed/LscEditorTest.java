/*
 * Drives the LSC editor through its tool objects instead of real mouse input. gesture feeds press,
 * drag and release calls to whichever tool is current, and draw uses it to build a fixed chart
 * whose elements are then read back from the template's element chain in creation order. The tests
 * check where the drawn elements land and how undo steps are grouped. They also check that a
 * message's colour reaches the painted image, that the message dialog trims and centres its label,
 * and that a chart imported through the transfer handler lands in the template. Each test gets a
 * new template and editor, which end closes afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.LscElement;
import com.uppaal.model.core2.lsc.LscTemplate;
import com.uppaal.model.core2.lsc.Message;
import com.uppaal.model.core2.lsc.Update;

/** The LSC editor: its tools draw a chart into the template, its select tool drags, the message dialog places the label. */
class LscEditorTest {
	private final LscTemplate template = new LscTemplate();
	/**
	 * The editor is opened on this template, so every tool writes into it and the tests read their
	 * results back from the template.
	 */
	private final LscTransferHandler editor = TemplateEditorTest.open(new LscTransferHandler(), template);
	/**
	 * Set only by draw; tests that never call draw leave these null.
	 */
	private InstanceLine a, b;
	private Message message;
	private Condition condition;
	private Update update;

	@AfterEach
	void end() {
		TemplateEditorTest.close(editor);
	}

	/** Presses at the first point, drags through the others and releases at the last, with the left button. */
	private void gesture(String tool, double... xy) {
		// A null tool keeps the current one, so a follow-up gesture repeats the previous tool, as
		// draw's second instance line does.
		if (tool != null) {
			editor.setTool(tool, false);
		}
		// One pressed event with button 1 and coordinates 0,0 is reused for every call; the
		// positions reach the tool only through the separate point arguments.
		MouseEvent e = new MouseEvent(editor.view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false, MouseEvent.BUTTON1);
		editor.currentTool().press(e, new Point2D.Double(xy[0], xy[1]));
		// The pairs after the first are drag points; with just two numbers the loop never runs and
		// the gesture is a plain click.
		for (int i = 2; i < xy.length; i += 2) {
			editor.currentTool().drag(e, new Point2D.Double(xy[i], xy[i + 1]));
		}
		// Releases at the last pair, which for a click is the press point itself.
		editor.currentTool().release(e, new Point2D.Double(xy[xy.length - 2], xy[xy.length - 1]));
	}

	/** Two lines, a message from the first to the second, a condition across both and an update on the condition. */
	private void draw() {
		// Clicks at x 103 and 298; the first test expects the lines at x 100 and 300.
		gesture("select-instance-tool", 103, 40);
		gesture(null, 298, 40);
		// The message is started at y 118 and released at y 121, and is expected at y 120.
		gesture("select-message-tool", 101, 118, 200, 119, 299, 121);
		gesture("select-condition-tool", 100, 161, 299, 160);
		// A click at the condition's left end on line a puts the update there, anchored on a and
		// tied to the condition.
		gesture("select-update-tool", 100, 161);
		// Walks getNext from the first element, so the casts hold only if the template keeps
		// elements in creation order; otherwise a ClassCastException ends the test.
		a = (InstanceLine) template.getFirst();
		b = (InstanceLine) a.getNext();
		message = (Message) b.getNext();
		condition = (Condition) message.getNext();
		update = (Update) condition.getNext();
	}

	@Test
	void theToolsDrawLinesAMessageAConditionAndAnUpdateOnIt() throws Exception {
		draw();
		assertEquals(List.of(100, 300), List.of(a.getX(), b.getX()));
		assertEquals(List.of(a, b, 120), List.of(message.getSource(), message.getTarget(), message.getY()));
		assertEquals(List.of(a, b), condition.getAnchors());
		assertEquals(List.of(a, condition, 160), List.of(update.getAnchor(), update.getCondition(), update.getY()));
		assertNull(update.getNext());
		// One undo removes only the last insertion, the update, so the condition becomes the end
		// of the chain again.
		template.getCommandManager().undo();
		assertNull(condition.getNext());
	}

	@Test
	void draggingVerticallyIsOneUndoStepAndDraggingOffALineDropsTheAnchor() throws Exception {
		draw();
		// Drags the message from y 120 through 140 to 171; it ends at 170, and a single undo
		// restores 120, so the intermediate drag points are not separate undo steps.
		gesture("select-select-tool", 200, 120, 201, 140, 202, 171);
		assertEquals(170, message.getY());
		template.getCommandManager().undo();
		assertEquals(120, message.getY());

		// Drags the condition's right end from line b at x 300 out to x 400, which leaves it
		// anchored on line a alone.
		gesture(null, 300, 160, 330, 161, 400, 163);
		assertEquals(List.of(a), condition.getAnchors());
		// Drags the update sideways from x 100 to 140, which detaches it from the condition; the
		// two undos then revert this drag and the previous one.
		gesture(null, 100, 160, 140, 160);
		assertNull(update.getCondition());
		template.getCommandManager().undo();
		template.getCommandManager().undo();
		assertEquals(List.of(a, b), condition.getAnchors());
		assertSame(condition, update.getCondition());
	}

	@Test
	void aMessageIsDrawnInItsColour() throws Exception {
		draw();
		// The popup is built directly around the message with a no-op callback, so only applyColor
		// can have changed the colour.
		new MessagePopupMenu(List.of(message), null, list -> {}).applyColor(Color.RED);
		ElementView view = editor.view;
		// The view has no size until it is laid out, so it takes its preferred size before
		// painting into an image of that size.
		view.setSize(view.getPreferredSize());
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		view.paint(image.getGraphics());
		// Model point (150, 120) lies on the message between the lines at x 100 and 300; the
		// view's transform maps it to the pixel that is sampled.
		Point2D p = view.transform.transform(new Point2D.Double(150, 120), null);
		assertEquals(Color.RED, new Color(image.getRGB((int) p.getX(), (int) p.getY())));
	}

	@Test
	void theMessageDialogCentresTheLabelBetweenTheLines() {
		draw();
		MessageEditor dialog = new MessageEditor(null, message);
		// The surrounding spaces check that apply trims the text before storing it.
		textArea(dialog).setText(" hello ");
		dialog.apply();
		assertEquals("hello", message.getPropertyValue("message"));
		// Lines at x 100 and 300 give a centre of 200, so the label's x is 200 minus half the
		// measured width of "hello".
		assertEquals(200 - LscElement.getWidth("hello", null, null) / 2, message.getProperty("message").getX());
	}

	@Test
	void aDroppedChartIsMergedIntoTheShownOne() throws Exception {
		// A one-line chart serves as the dropped data.
		LscTemplate dropped = new LscTemplate();
		dropped.insert(new InstanceLine(), null);
		// Offers only the LSC flavour and returns the chart object itself as the transfer data.
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { LscFlavors.LSC.flavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return LscFlavors.LSC.flavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return dropped;
			}
		};
		assertTrue(editor.importData(new TransferHandler.TransferSupport(editor.view, t)));
		// draw is not called, so the template starts empty and an InstanceLine at its head can
		// only have come from the import.
		assertTrue(template.getFirst() instanceof InstanceLine);
	}

	/**
	 * Depth-first search of the component tree for the first JTextArea; returns null if there is
	 * none.
	 */
	private static JTextArea textArea(Container c) {
		for (java.awt.Component child : c.getComponents()) {
			JTextArea found = child instanceof JTextArea ? (JTextArea) child : child instanceof Container ? textArea((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
