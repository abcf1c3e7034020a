package unnamed;

import com.uppaal.model.core2.AbstractVisitor;
import com.uppaal.model.core2.Location;
import com.uppaal.model.io2.Problem;

import java.util.ArrayList;

/**
 * Adds a warning to the problem list for each location drawn at the same place as an earlier
 * location of its template, where it would hide the other.
 */
final class OverlapChecker extends AbstractVisitor {
	private final SystemInspector inspector;
	private final ArrayList problems;
	private final ArrayList<Location> seen = new ArrayList<>();

	OverlapChecker(SystemInspector inspector, ArrayList problems) {
		this.inspector = inspector;
		this.problems = problems;
	}

	@Override
	public final void visitLocation(Location location) throws Exception {
		for (Location other : this.seen) {
			if (other.getTemplate() == location.getTemplate() && this.inspector.positionComparator.compare(other, location) == 0) {
				String template = String.valueOf(location.getTemplate().getPropertyValue("name"));
				this.problems.add(new Problem("warning", template, "Overlapping locations at (" + location.getX() + ", " + location.getY() + ") in template " + template));
			}
		}
		this.seen.add(location);
		super.visitLocation(location);
	}
}
