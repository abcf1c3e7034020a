/*
 * On a left press, creates an instance line named Instance at the pressed x (snapped when snapping
 * is on) and adds it through the template's command manager.
 */
package unnamed;

import com.uppaal.model.core2.lsc.InstanceLine;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/**
 * Adds an instance line where the left button is pressed.
 */
final class InstanceTool extends AbstractEditTool {
	InstanceTool(TemplateEditor templateEditor) {
		super(templateEditor);
	}

	@Override
	public String getToolName() {
		return "select-instance-tool";
	}

	@Override
	public void press(MouseEvent event, Point2D point) {
		if (SwingUtilities.isLeftMouseButton(event)) {
			InstanceLine line = new InstanceLine();
			// Only x is set; the y of the press is ignored.
			line.setProperty("x", (int) (templateEditor.isSnapping() ? templateEditor.snap(point.getX()) : point.getX()));
			line.setProperty("name", "Instance");
			templateEditor.template.getCommandManager().execute(new NodeCommand(templateEditor.template, line, null, true));
		}
	}
}
