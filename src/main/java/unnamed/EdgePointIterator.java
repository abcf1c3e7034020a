/*
 * Yields the polyline points of one edge: a start point moved off the source, every nail point,
 * then an end point moved off the target. The object can be reused; reset loads an edge, and
 * hasNext and next then step through its points using the nail chain and a finished flag. Each end
 * is pulled in 6 units for a BranchPoint and 13 units otherwise, so lines stop short of the shapes
 * drawn at the ends.
 */
package unnamed;

import com.uppaal.model.core2.AbstractLocation;
import com.uppaal.model.core2.BranchPoint;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Node;

import java.awt.geom.Point2D;

public final class EdgePointIterator
{
	private Edge edge;
	private Node nextNail;
	private Point2D currentPoint;
	private boolean finished;

	/**
	 * Shifts currentPoint by distance along the direction to p and leaves it alone when p
	 * coincides with it. Example: from (0,0) toward (0,20) with distance 13, it lands on (0,13).
	 */
	private void moveTowards(Point2D p, int distance)
	{
		double dx = p.getX() - currentPoint.getX();
		double dy = p.getY() - currentPoint.getY();
	
		double len = Math.sqrt(dx * dx + dy * dy);
		if(len > 0) {
			double k = distance / len;
			currentPoint = new Point2D.Double(currentPoint.getX() + k * dx, currentPoint.getY() + k * dy);
		}
	}

	private void moveTowardsLocation(Point2D p, AbstractLocation source)
	{
		if(source instanceof BranchPoint) {
			moveTowards(p, 6);
		} else {
			moveTowards(p, 13);
		}
	}

	/**
	 * Resets the iterator to the start of a new edge.
	 * 
	 * @param edge
	 *            The edge to iterate.
	 */
	public final void reset(Edge edge)
	{
		AbstractLocation source = edge.getSource();
		AbstractLocation target = edge.getTarget();

		this.edge = edge;
		// Starts at the source's centre before pulling it toward the first nail, or toward the
		// target on a straight edge.
		currentPoint = new Point2D.Float(source.getX(), source.getY());
		nextNail = edge.getFirst();

		if(nextNail != null) {
			moveTowardsLocation(new Point2D.Float(nextNail.getX(), nextNail.getY()), source);
		} else if(target != null) {
			// straight edge :)
			moveTowardsLocation(new Point2D.Float(target.getX(), target.getY()), source);
		} else {
			// With neither a nail nor a target there is nothing to yield, so hasNext is false at
			// once.
			currentPoint = null;
		}

		// Stays false until next has produced the target step, which can happen only once per
		// edge.
		finished = false;
	}

	public final boolean hasNext()
	{
		return currentPoint != null;
	}

	public final Point2D next()
	{
		// Each call returns the point computed by the previous step and prepares the next one, so
		// for two nails the sequence is start, nail one, nail two, end.
		Point2D ret = currentPoint;

		if(nextNail != null) {
			currentPoint = new Point2D.Float(nextNail.getX(), nextNail.getY());
			nextNail = nextNail.getNext();
		} else if(!finished) {
			finished = true;

			AbstractLocation target = edge.getTarget();
			if(target != null) {
				currentPoint = new Point2D.Float(target.getX(), target.getY());
				// The end is pulled back toward ret, the last point returned, and the target's own
				// kind sets the distance.
				moveTowardsLocation(ret, target);
			} else {
				currentPoint = null;
			}
		} else {
			currentPoint = null;
		}

		return ret;
	}
}
