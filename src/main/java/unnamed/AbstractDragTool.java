package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * One drag gesture of a select tool, from press to release.
 */
abstract class AbstractDragTool {
	AbstractDragTool() {
	}

	/**
	 * Called on every move while the button is held, with the point in model coordinates.
	 */
	abstract void drag(Point2D point);

	/**
	 * Ends the gesture.
	 */
	abstract void release(MouseEvent event, Point2D point);
}
