/*
 * Builds a timed-automaton editor by mapping each element kind to the handler that draws and edits
 * it, then creates the view from that map and the view options. It swaps in a fresh tool whenever
 * the tool selection changes.
 */
package unnamed;

import java.util.HashMap;

/**
 * The editor of timed-automaton templates: locations, branch points, edges and their labels, with
 * the select, location, branch point, edge and nail tools.
 */
public final class TaTemplateEditor extends TemplateEditor {
	public TaTemplateEditor() {
		EditActions actions = EditActions.getInstance();
		HashMap handlers = new HashMap();
		// Each label kind is a PropertyHandler bound to its owner kind, location or edge, and to
		// the property name it shows.
		handlers.put(ElementType.STATENAME, new PropertyHandler(viewOptions, "#location", "name", actions));
		handlers.put(ElementType.INVARIANT, new PropertyHandler(viewOptions, "#location", "invariant", actions));
		handlers.put(ElementType.EXPONENTIALRATE, new PropertyHandler(viewOptions, "#location", "exponentialrate", actions));
		handlers.put(ElementType.SELECT, new PropertyHandler(viewOptions, "#edge", "select", actions));
		handlers.put(ElementType.GUARD, new PropertyHandler(viewOptions, "#edge", "guard", actions));
		handlers.put(ElementType.SYNC, new PropertyHandler(viewOptions, "#edge", "synchronisation", actions));
		handlers.put(ElementType.ASSIGNMENT, new PropertyHandler(viewOptions, "#edge", "assignment", actions));
		handlers.put(ElementType.PROBABILITY, new PropertyHandler(viewOptions, "#edge", "probability", actions));
		handlers.put(ElementType.TRANSITION, new EdgeHandler());
		handlers.put(ElementType.LOCATION, new LocationHandler());
		handlers.put(ElementType.BRANCH_POINT, new BranchPointHandler());
		handlers.put(ElementType.COMMENTS, new CommentsHandler(viewOptions));
		view = new ElementView(handlers, viewOptions);
		initialize();
	}

	/** Ends a tool's gesture: the view follows the template through its renderers, the edges are measured again. */
	@Override
	public void refresh() {
		view.refreshAll();
	}

	@Override
	public void onToolChanged(String toolName, boolean keepSelection) {
		AbstractEditTool tool;
		// String.valueOf turns a null name into "null", which falls through to the select tool
		// like any unknown name.
		switch (String.valueOf(toolName)) {
			case "select-transition-tool":
				tool = new TransitionTool(this);
				break;
			case "select-location-tool":
				tool = new LocationTool(this, false);
				break;
			case "select-branchpoint-tool":
				// The same LocationTool places branch points when its flag is true.
				tool = new LocationTool(this, true);
				break;
			case "select-nail-tool":
				tool = new NailTool(this);
				break;
			default:
				tool = new SelectTool(this);
		}
		// A new tool object is made on each change, so no gesture state carries over; it is
		// activated before it is refreshed.
		toolContext.activate(tool);
		tool.refresh();
	}
}
