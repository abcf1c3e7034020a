/*
 * On a left press, creates either a Location or a BranchPoint, chosen once in the constructor, at
 * the pressed point and adds it through the template's command manager.
 */
package unnamed;

import com.uppaal.model.core2.AbstractLocation;
import com.uppaal.model.core2.BranchPoint;
import com.uppaal.model.core2.Location;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/**
 * Adds a location (or a branch point) where the left button is pressed, as one undo step.
 */
final class LocationTool extends AbstractEditTool {
	private final boolean branchPoint;

	LocationTool(TemplateEditor editor, boolean branchPoint) {
		super(editor);
		this.branchPoint = branchPoint;
	}

	@Override
	public String getToolName() {
		// The returned name tells the two kinds of tool apart.
		return branchPoint ? "select-branchpoint-tool" : "select-location-tool";
	}

	@Override
	public void press(MouseEvent event, Point2D point) {
		if (!SwingUtilities.isLeftMouseButton(event)) {
			return;
		}
		AbstractLocation location = branchPoint ? new BranchPoint() : new Location();
		double x = point.getX();
		double y = point.getY();
		if (templateEditor.isSnapping()) {
			x = templateEditor.snap(x);
			y = templateEditor.snap(y);
		}
		// Truncated toward zero, so without snapping a press at 12.7 gives x 12.
		location.setProperty("x", (int) x);
		location.setProperty("y", (int) y);
		templateEditor.template.getCommandManager().execute(new NodeCommand(templateEditor.template, location, null, true));
	}
}
