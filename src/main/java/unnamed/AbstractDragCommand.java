package unnamed;

import com.uppaal.model.core2.Command;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * A drag that moves the dragged element (with the other selected elements) through one command,
 * created on the first move and executed as one undo step on release.
 */
abstract class AbstractDragCommand extends AbstractDragTool {
	/**
	 * Stays null until the first move, so a press and release without moving leaves no undo step.
	 */
	protected Command command;
	private final EditorContext context;
	private final int index;
	private final Point2D origin;

	AbstractDragCommand(EditorContext context, int index, Point2D origin) {
		this.context = context;
		this.index = index;
		// kept on the view, as the view's origin moves while the drawing grows up
		this.origin = context.templateEditor.view.transform.transform(origin, null);
	}

	/** Creates command for the elements to move. */
	protected abstract void createCommand(ArrayList elements);

	/** Moves the elements by the distance from the origin. */
	protected abstract void applyDrag(int dx, int dy);

	@Override
	void drag(Point2D point) {
		ElementView view = context.templateEditor.view;
		if (command == null) {
			ArrayList elements = new ArrayList();
			for (int i = 0; i < view.elements.count; i++) {
				// The pressed element moves even when it is not selected.
				if (i == index || view.isSelected(i)) {
					elements.add(view.getElement(i));
				}
			}
			createCommand(elements);
		}
		// Converted back on every move, so the press point stays right in model coordinates after
		// the view's origin shifts.
		Point2D pressed = view.toModel(origin);
		double dx = point.getX() - pressed.getX();
		double dy = point.getY() - pressed.getY();
		// The distance is snapped, not the position, so the moved elements keep their offsets from
		// one another.
		if (context.templateEditor.isSnapping()) {
			dx = context.templateEditor.snap(dx);
			dy = context.templateEditor.snap(dy);
		}
		// Casting truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
		applyDrag((int) dx, (int) dy);
	}

	@Override
	void release(MouseEvent event, Point2D point) {
		// Nothing to execute when the mouse never moved.
		if (command != null) {
			context.templateEditor.template.getCommandManager().execute(command);
		}
	}
}
