/*
 * On press, remembers the instance line under the pointer and the pressed height, snapped if
 * snapping is on. On release, adds a message from that line to the line under the release point.
 * Hovering and dragging only highlight the instance line under the pointer.
 */
package unnamed;

import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.Message;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Adds a message from the instance line pressed on to the one released on, at the pressed height.
 */
final class MessageTool extends AbstractEditTool {
	private InstanceLine source;
	private int y;

	MessageTool(TemplateEditor templateEditor) {
		super(templateEditor);
	}

	@Override
	public String getToolName() {
		return "select-message-tool";
	}

	private InstanceLine lineAt(Point2D point) {
		int index = templateEditor.view.hitTest(point.getX(), point.getY(), ElementKind.INSTANCE);
		return index < 0 ? null : (InstanceLine) templateEditor.view.getElement(index);
	}

	@Override
	public void hover(Point2D point) {
		templateEditor.view.setHovered(templateEditor.view.hitTest(point.getX(), point.getY(), ElementKind.INSTANCE));
	}

	@Override
	public void press(MouseEvent event, Point2D point) {
		source = lineAt(point);
		y = (int) (templateEditor.isSnapping() ? templateEditor.snap(point.getY()) : point.getY());
	}

	@Override
	public void drag(MouseEvent event, Point2D point) {
		hover(point);
	}

	@Override
	public void release(MouseEvent event, Point2D point) {
		InstanceLine target = lineAt(point);
		// No message is made if either end misses a line or both ends hit the same line.
		if (source != null && target != null && target != source) {
			Message message = new Message(source, target);
			message.setProperty("y", y);
			templateEditor.template.getCommandManager().execute(new NodeCommand(templateEditor.template, message, null, true));
		}
		// Cleared so that a release with no new press on a line adds nothing.
		source = null;
	}
}
