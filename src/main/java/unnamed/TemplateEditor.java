package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.gui.ViewOptions;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.lsc.AnchoredElement;
import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.InstanceLine;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Base of the graphical template editors: the view of the shown template, the active tool that the
 * view's mouse and keys go to, the selection and snapping to the grid. It is the view's transfer
 * handler too.
 */
public class TemplateEditor extends TransferHandler {
	protected ViewOptions viewOptions = Main.editorOptions;
	protected ElementView view;
	protected Object cursorSet;
	protected Object cursor;
	protected final ToolContext toolContext = new ToolContext();
	protected AbstractTemplate template;
	final SelectionManager selection = new SelectionManager(this);
	/** The tool a middle press put aside for the one picked at the point, until the release. */
	private String chosenTool;

	/** Holds the active tool. */
	static final class ToolContext {
		AbstractEditTool tool;

		/**
		 * The tool is stored before install, so currentTool() already returns it during install.
		 */
		void activate(AbstractEditTool tool) {
			this.tool = tool;
			tool.install();
		}
	}

	/** Whether the key that makes the edge tool create a new target is held. */
	public static boolean hasModifier(MouseEvent event) {
		return event.isShiftDown() || event.isControlDown();
	}

	/** The anchor of the element; of a condition, the anchor nearest to the point. */
	public static InstanceLine findInstanceLine(AnchoredElement element, Point2D point) {
		if (!(element instanceof Condition)) {
			return element.getAnchor();
		}
		// A condition without anchors gives null. On a tie the earlier anchor stays, as only a
		// strictly smaller distance replaces it.
		InstanceLine nearest = null;
		for (Object o : ((Condition) element).getAnchors()) {
			InstanceLine line = (InstanceLine) o;
			// Only the x distance counts.
			if (nearest == null || Math.abs(line.getX() - point.getX()) < Math.abs(nearest.getX() - point.getX())) {
				nearest = line;
			}
		}
		return nearest;
	}

	protected Object createCursorSet() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	protected Object createCursor() {
		return Cursor.getDefaultCursor();
	}

	/** Deactivates the active tool and activates the named one. */
	public void setTool(String toolName, boolean keepSelection) {
		// The old tool is uninstalled before the new one is activated, and the selection is
		// cleared unless it is kept.
		deactivate(keepSelection);
		onToolChanged(toolName, keepSelection);
	}

	/** Only the LSC editor picks its tool from the point; here the user chooses. */
	public void selectToolAt(Point2D point) {
	}

	/** Activates the tool of that name. */
	public void onToolChanged(String toolName, boolean keepSelection) {
	}

	protected void deactivate(boolean keepSelection) {
		// There is no tool to uninstall before the first one is set.
		if (toolContext.tool != null) {
			toolContext.tool.uninstall();
		}
		if (!keepSelection) {
			selection.clear();
		}
	}

	protected AbstractEditTool currentTool() {
		return toolContext.tool;
	}

	/**
	 * Sends the view's mouse events and Escape to the active tool and activates the select tool; a middle press lets the
	 * editor pick the tool at the point for that press.
	 */
	protected void initialize() {
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Focus goes to the view so the Escape binding, which is active only while the
				// view has focus, reaches the tool.
				view.requestFocusInWindow();
				// The tool is taken before selectToolAt so that a change of tool made by it can be
				// detected.
				AbstractEditTool tool = currentTool();
				if (SwingUtilities.isMiddleMouseButton(e)) {
					selectToolAt(toModelPoint(e.getPoint()));
				}
				if (currentTool() != tool) {
					// the tool picked at the point takes the press as a left one; the chosen tool comes back on release
					chosenTool = tool.getToolName();
					// The new event keeps the id, time, position and click count of the press, and
					// is never a popup trigger.
					e = new MouseEvent(view, e.getID(), e.getWhen(), InputEvent.BUTTON1_DOWN_MASK, e.getX(), e.getY(), e.getClickCount(), false, MouseEvent.BUTTON1);
				}
				currentTool().press(e, toModelPoint(e.getPoint()));
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				currentTool().drag(e, toModelPoint(e.getPoint()));
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// The release goes to the tool that got the press; only then is the chosen tool
				// restored, with the selection kept.
				currentTool().release(e, toModelPoint(e.getPoint()));
				if (chosenTool != null) {
					setTool(chosenTool, true);
					chosenTool = null;
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				currentTool().hover(toModelPoint(e.getPoint()));
			}
		};
		view.addMouseListener(mouse);
		view.addMouseMotionListener(mouse);
		// Without this the view could not take focus, and the Escape binding below would never
		// fire.
		view.setFocusable(true);
		view.setTransferHandler(this);
		view.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ESCAPE"), "Escape");
		view.getActionMap().put("Escape", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				currentTool().onKeyAction(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "Escape"));
			}
		});
		// The editor starts with the select tool and an empty selection.
		setTool("select-select-tool", false);
	}

	public AbstractTemplate getTemplate() {
		return template;
	}

	/** Shows another template; a tool's unfinished insertion is dropped. */
	void setTemplate(AbstractTemplate template) {
		// This needs an active tool. The reset comes before the template changes, so the tool
		// drops its work on the old template.
		currentTool().reset();
		selection.clear();
		this.template = template;
		view.setTemplate(template);
	}

	/** The frame the editor's dialogs belong to. */
	JFrame getFrame() {
		// Null while the view is in no window.
		return (JFrame) SwingUtilities.getWindowAncestor(view);
	}

	public void refresh() {
		view.rebuild();
	}

	public boolean isSnapping() {
		return viewOptions.snapToGrid;
	}

	public double snap(double value) {
		// Rounds to the nearest grid line: with gridSize 10, 14 gives 10 and 15 gives 20.
		return Math.round(value / ElementView.gridSize) * ElementView.gridSize;
	}

	public Point2D toModelPoint(Point point) {
		return view.toModel(point);
	}
}
