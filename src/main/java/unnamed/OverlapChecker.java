package unnamed;

import com.uppaal.model.core2.AbstractLocation;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.AbstractVisitor;
import com.uppaal.model.core2.Node;
import com.uppaal.model.io2.Problem;

import java.util.ArrayList;

/**
 * Adds a warning to the problem list for each location or branch point drawn at the same place as
 * another one of its template, where it hides the other: ordered by position, such nodes are
 * neighbours.
 */
final class OverlapChecker extends AbstractVisitor {
	private final SystemInspector inspector;
	private final ArrayList problems;

	OverlapChecker(SystemInspector inspector, ArrayList problems) {
		this.inspector = inspector;
		this.problems = problems;
	}

	@Override
	public final void visitTemplate(AbstractTemplate template) {
		ArrayList<Node> nodes = new ArrayList<>();
		for (Node n = template.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof AbstractLocation) {
				nodes.add(n);
			}
		}
		// Sorting makes nodes at equal positions adjacent, so comparing neighbours finds every
		// overlap in one pass.
		nodes.sort(this.inspector.positionComparator);
		for (int i = 1; i < nodes.size(); i++) {
			if (this.inspector.positionComparator.compare(nodes.get(i - 1), nodes.get(i)) == 0) {
				// In a run of three or more at one spot, each node after the first is reported
				// against its predecessor.
				this.problems.add(new Problem("warning", nodes.get(i), null, 0, 0, "Drawn on top of " + ((AbstractLocation) nodes.get(i - 1)).getName()));
			}
		}
	}
}
