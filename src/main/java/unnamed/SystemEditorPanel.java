/*
 * Builds a template editor panel by mapping each diagram element type to a handler and passing
 * that map to a DiagramToolTipView. Location fields (name, invariant, exponential rate) and edge
 * fields (select, guard, assignment, synchronisation, probability) get property handlers. Edges,
 * locations, branch points and comments get their own handlers. The location and edge handlers are
 * kept as fields, so selection and visit marking reach the same instances the view uses.
 */
package unnamed;

import com.uppaal.model.Translator;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Location;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;

public final class SystemEditorPanel extends EditorBase {
	private LocationHandler locationHandler = new LocationHandler();
	private EdgeHandler edgeHandler = new EdgeHandler();
	private BranchPointHandler branchPointHandler = new BranchPointHandler();
	
	public SystemEditorPanel(SystemModel systemModel, String templateName, Translator translator, AbstractAction saveAsTemplateAction, AbstractAction loadCSVAction) {
		super(systemModel, templateName, translator);

		// Each PropertyHandler edits one named property of either "#location" or "#edge" elements,
		// chosen by its map key.
		Map handlers = new HashMap();
		handlers.put(ElementType.STATENAME, new PropertyHandler(options, "#location", "name", editActions));
		handlers.put(ElementType.INVARIANT, new PropertyHandler(options, "#location", "invariant", editActions));
		handlers.put(ElementType.EXPONENTIALRATE, new PropertyHandler(options, "#location", "exponentialrate", editActions));
		
		handlers.put(ElementType.SELECT, new PropertyHandler(options, "#edge", "select", editActions));
		handlers.put(ElementType.GUARD, new PropertyHandler(options, "#edge", "guard", editActions));
		handlers.put(ElementType.ASSIGNMENT, new PropertyHandler(options, "#edge", "assignment", editActions));
		handlers.put(ElementType.SYNC, new PropertyHandler(options, "#edge", "synchronisation", editActions));
		handlers.put(ElementType.PROBABILITY, new PropertyHandler(options, "#edge", "probability", editActions));
		
		handlers.put(ElementType.TRANSITION, this.edgeHandler);
		handlers.put(ElementType.LOCATION, this.locationHandler);
		handlers.put(ElementType.BRANCH_POINT, this.branchPointHandler);
		
		handlers.put(ElementType.COMMENTS, new CommentsHandler(options));

		// The view must exist before init() runs, so this assignment comes first.
		view = new DiagramToolTipView(handlers, options, saveAsTemplateAction, loadCSVAction);

		init();
	}

	/**
	 * Goes through the same handler instance registered in the view's map, so the selection shows
	 * in that view.
	 */
	public final void selectLocation(Location location) {
		this.locationHandler.select(location);
	}
	
	/**
	 * A null edge clears the edge handler instead of selecting nothing.
	 */
	public final void selectEdge(Edge edge) {
		if (edge == null) {
			this.edgeHandler.clear();
		} else {
			this.edgeHandler.select(edge);
		}
	}

	/**
	 * Marks the locations and edges with their visit counts (null: no marks), plainly or as a heat map.
	 */
	public final void markVisited(Map<Object, Integer> visits, boolean heatmap) {
		// Both handlers get the same map and flag, so locations and edges are always marked
		// together; repaint makes the change visible.
		this.locationHandler.visits = this.edgeHandler.visits = visits;
		this.locationHandler.heatmap = this.edgeHandler.heatmap = heatmap;
		repaint();
	}
}
