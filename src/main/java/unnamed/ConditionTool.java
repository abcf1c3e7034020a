/*
 * The press point is the tool's only state, set on press and read and cleared on release. Release
 * builds the condition, anchors it to the lines it finds and inserts it through the template's
 * command manager, so it can be undone.
 */
package unnamed;

import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.InstanceLine;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Adds a condition at the pressed height on the instance line pressed on and on every line up to
 * where the mouse is released.
 */
final class ConditionTool extends AbstractEditTool {
	/**
	 * Null when the press missed every instance line, so the release that follows adds nothing.
	 */
	private Point2D start;

	ConditionTool(TemplateEditor templateEditor) {
		super(templateEditor);
	}

	@Override
	public String getToolName() {
		return "select-condition-tool";
	}

	@Override
	public void hover(Point2D point) {
		templateEditor.view.setHovered(templateEditor.view.hitTest(point.getX(), point.getY(), ElementKind.INSTANCE));
	}

	@Override
	public void press(MouseEvent event, Point2D point) {
		// A negative hit-test result means no instance line lies under the point.
		start = templateEditor.view.hitTest(point.getX(), point.getY(), ElementKind.INSTANCE) < 0 ? null : point;
	}

	@Override
	public void release(MouseEvent event, Point2D point) {
		if (start == null) {
			return;
		}
		Condition condition = new Condition();
		// The height comes from the press point, snapped when snapping is on; the release height
		// is not used.
		condition.setProperty("y", (int) (templateEditor.isSnapping() ? templateEditor.snap(start.getY()) : start.getY()));
		// Widened by 4 so lines just beside the pointer count: press at x 100 and release at 50
		// anchors lines with x from 46 to 104.
		double x1 = Math.min(start.getX(), point.getX()) - 4;
		double x2 = Math.max(start.getX(), point.getX()) + 4;
		for (Node n = templateEditor.template.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof InstanceLine && n.getX() >= x1 && n.getX() <= x2) {
				condition.setAnchor((InstanceLine) n);
			}
		}
		templateEditor.template.getCommandManager().execute(new NodeCommand(templateEditor.template, condition, null, true));
		start = null;
	}
}
