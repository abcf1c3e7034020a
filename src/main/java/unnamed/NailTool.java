/*
 * On a left press over an edge, collects the edge's points from an EdgePointIterator, finds the
 * segment nearest the press, and inserts a new nail there with a NodeCommand run by the template's
 * command manager. Hovering highlights the edge under the pointer.
 */
package unnamed;

import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Nail;
import com.uppaal.model.core2.Node;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Adds a nail where the left button is pressed on an edge, into the segment pressed on.
 */
final class NailTool extends AbstractEditTool {
	private final EdgePointIterator iterator = new EdgePointIterator();

	NailTool(TemplateEditor editor) {
		super(editor);
	}

	@Override
	public String getToolName() {
		return "select-nail-tool";
	}

	@Override
	public void hover(Point2D point) {
		templateEditor.view.setHovered(templateEditor.view.hitTest(point.getX(), point.getY(), ElementType.TRANSITION));
	}

	@Override
	public void press(MouseEvent event, Point2D point) {
		int index = templateEditor.view.hitTest(point.getX(), point.getY(), ElementType.TRANSITION);
		if (index < 0 || !SwingUtilities.isLeftMouseButton(event)) {
			return;
		}
		Edge edge = (Edge) templateEditor.view.getElement(index);
		List<Point2D> points = new ArrayList<>();
		iterator.reset(edge);
		while (iterator.hasNext()) {
			points.add(iterator.next());
		}
		// The point i + 1 ends segment i; it is nail i, or the target after the last nail.
		int segment = 0;
		double best = Double.MAX_VALUE;
		// With points source, nail, target, a press nearest the second segment gives segment 1.
		for (int i = 1; i < points.size(); i++) {
			double d = Line2D.ptSegDist(points.get(i - 1).getX(), points.get(i - 1).getY(), points.get(i).getX(), points.get(i).getY(), point.getX(), point.getY());
			if (d < best) {
				best = d;
				segment = i - 1;
			}
		}
		// Walks segment steps along the edge's nodes from the first one: segment 0 gives the first
		// nail, segment 1 the second, and running past the last node leaves null as the node
		// passed to NodeCommand.
		Node before = edge.getFirst();
		for (int i = 0; i < segment && before != null; i++) {
			before = before.getNext();
		}
		double x = point.getX();
		double y = point.getY();
		if (templateEditor.isSnapping()) {
			x = templateEditor.snap(x);
			y = templateEditor.snap(y);
		}
		Nail nail = new Nail();
		// Truncated to int after any snapping.
		nail.setProperty("x", (int) x);
		nail.setProperty("y", (int) y);
		templateEditor.template.getCommandManager().execute(new NodeCommand(edge, nail, before, true));
	}
}
