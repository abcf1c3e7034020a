package unnamed;

import com.uppaal.model.core2.PendingInsertCommand;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Base of the editor tools: the editor sends them the mouse (in model coordinates) and key actions
 * while they are active. pending is an insertion being drawn.
 */
public abstract class AbstractEditTool {
	/**
	 * Null when no insertion is being drawn.
	 */
	protected PendingInsertCommand pending;
	final TemplateEditor templateEditor;

	public AbstractEditTool(TemplateEditor templateEditor) {
		this.templateEditor = templateEditor;
	}

	/** The id of the tool, e.g. "select-select-tool". */
	public abstract String getToolName();

	public void install() {
	}

	public void uninstall() {
	}

	public void hover(Point2D point) {
	}

	public void onKeyAction(ActionEvent event) {
	}

	public void press(MouseEvent event, Point2D point) {
	}

	public void drag(MouseEvent event, Point2D point) {
	}

	public void release(MouseEvent event, Point2D point) {
	}

	/** Drops an unfinished insertion. */
	public void reset() {
		// Safe to call when nothing is pending.
		if (pending != null) {
			pending.cancel();
			pending = null;
		}
	}

	/** Shows the tool's cursor over the view: a cross for the drawing tools. */
	public void refresh() {
		// A null cursor inherits the parent's cursor. Only the tool named "select-select-tool"
		// keeps it; every other name gets the crosshair.
		templateEditor.view.setCursor(getToolName().equals("select-select-tool") ? null : Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}
}
