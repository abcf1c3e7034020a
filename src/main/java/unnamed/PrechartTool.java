/*
 * Tool for dragging out a new prechart: press records a start y, snapped when snapping is on, and
 * release sets the height and inserts the node through the command manager so the insertion can be
 * undone.
 */
package unnamed;

import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.lsc.Prechart;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/**
 * Adds the prechart, from the pressed height to the released one, when the chart has none.
 */
final class PrechartTool extends AbstractEditTool {
	private Prechart prechart;

	PrechartTool(TemplateEditor templateEditor) {
		super(templateEditor);
	}

	@Override
	public String getToolName() {
		return "select-prechart-tool";
	}

	private int y(Point2D point) {
		return (int) (templateEditor.isSnapping() ? templateEditor.snap(point.getY()) : point.getY());
	}

	@Override
	public void press(MouseEvent event, Point2D point) {
		// With a prechart already present, press creates nothing, so release then finds no pending
		// node.
		for (Node n = templateEditor.template.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof Prechart) {
				return;
			}
		}
		if (SwingUtilities.isLeftMouseButton(event)) {
			prechart = new Prechart();
			prechart.setProperty("y", y(point));
		}
	}

	@Override
	public void release(MouseEvent event, Point2D point) {
		if (prechart != null) {
			// A drag of 20 or less keeps the default; e.g. press at 100 and release at 110 leaves
			// the height at 60.
			if (y(point) - prechart.getY() > 20) {
				prechart.setProperty("height", y(point) - prechart.getY());
			}
			templateEditor.template.getCommandManager().execute(new NodeCommand(templateEditor.template, prechart, null, true));
			prechart = null;
		}
	}
}
