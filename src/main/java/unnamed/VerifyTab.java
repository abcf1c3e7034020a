/*
 * A change of the symbolic-trace repository only sets traceReplaced, and updates the view if the
 * tab is visible. updateView enables the actions, refreshes the views after a system change, loads
 * a replaced trace into SymbolicTraceModel and performs a pending system reload. Selecting a row
 * in the trace list drives showSelectedState, which fills the variable tree and selects the row's
 * locations and edges in the process panels. The visits method counts how often the trace reaches
 * each location and edge, and feeds both the visited marks and the coverage dialog.
 */
package unnamed;

import com.uppaal.model.core2.Location;
import com.uppaal.model.system.SystemEdge;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

import com.google.gson.Gson;

/**
 * Symbolic simulator: the diagnostic trace of the last checked query, the values and clock
 * constraints of the selected state, and the process views.
 */
public final class VerifyTab extends SystemModel {
	private final ObservableRepository traceSource;
	private final SymbolicTraceModel traceModel = new SymbolicTraceModel();
	// All constraints of a state, or only those not implied by the others.
	private boolean showAll = false;

	final AbstractAction viewFullDBMAction = new AbstractAction("Full DBM") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Flips between all constraints and only the sufficient ones. SELECTED_KEY keeps a
			// toggle bound to this action in step, and the shown state is redrawn at once.
			showAll = !showAll;
			putValue(SELECTED_KEY, showAll);
			showSelectedState();
		}
	};

	final AbstractAction coverageAction = new AbstractAction("Coverage") {
		@Override
		public void actionPerformed(ActionEvent e) {
			showCoverage();
		}
	};

	VerifyTab(SystemInspector inspector) {
		super(inspector);
		traceSource = inspector.repositories.getSymbolicTrace();
		traceSource.addListener(e -> {
			// While the tab is hidden, the new trace waits in traceReplaced until updateView runs.
			traceReplaced = true;
			if (isVisible()) updateView();
		});

		traceList = new JList(traceModel);
		traceList.setCellRenderer(new StateListCellRenderer(this));
		traceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		traceList.addListSelectionListener(e -> {
			// Adjusting events are skipped, so a drag selection shows its state once, when the
			// drag ends.
			if (!e.getValueIsAdjusting()) showSelectedState();
		});
		traceList.setFont(traceList.getFont().deriveFont(Font.PLAIN));
		variableTree = new VariableTree();
		variableTree.setFont(variableTree.getFont().deriveFont(Font.PLAIN));
		mainArea = new JPanel(new ContentLayout());
		mainArea.setBackground(EditorTheme.getInstance().background);

		JScrollPane processes = new JScrollPane(mainArea);
		processes.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
		processes.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);
		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(traceList), new JScrollPane(variableTree));
		left.setResizeWeight(0.5);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, processes);
		split.setResizeWeight(0.3);
		setLayout(new BorderLayout());
		add(split, BorderLayout.CENTER);

		// Starts unselected to match showAll being false.
		viewFullDBMAction.putValue(AbstractAction.SELECTED_KEY, false);
	}

	@Override
	public String getTabName() {
		return "Symbolic Simulator";
	}

	@Override
	public String getTabTooltip() {
		return "Diagnostic trace of the last checked query";
	}

	@Override
	public Icon getTabIcon() {
		return null;
	}

	@Override
	public TraceListModel getTraceListModel() {
		return traceModel;
	}

	@Override
	public void updateView() {
		UppaalSystem system = systemSource.get();
		loadTraceAction.setEnabled(system != null);
		saveTraceAction.setEnabled(system != null && traceModel.getSize() > 0);
		inspector.viewProcessesAction.setEnabled(system != null);
		inspector.viewVariablesAction.setEnabled(system != null);
		// Unlike the other two, full DBM is enabled even without a system; onDeactivate disables
		// all three.
		inspector.viewFullDBMAction.setEnabled(true);
		coverageAction.setEnabled(traceModel.getSize() > 0);

		// Views are refreshed for a changed system before a replaced trace is loaded and marked on
		// them.
		if (systemChanged && system != null) refreshViews();
		if (traceReplaced) loadTrace();
		if (reloadPending) {
			// Cleared before the reload is tried, so each request runs at most once, even when
			// shouldUpdateSystem says no.
			reloadPending = false;
			if (inspector.shouldUpdateSystem()) inspector.reloadSystem();
		}
	}

	@Override
	public void onDeactivate() {
		inspector.viewProcessesAction.setEnabled(false);
		inspector.viewVariablesAction.setEnabled(false);
		inspector.viewFullDBMAction.setEnabled(false);
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing the trace fires a removal to the trace list.
		traceModel.setTrace(null);
		variableModel = null;
		if (isVisible()) updateView();
	}

	@Override
	public void refreshViews() {
		super.refreshViews();
		variableTree.showSystem(systemSource.get(), variableModel);
		markVisited();
	}

	private void loadTrace() {
		// Cleared first, so a later repository change flags a fresh load.
		traceReplaced = false;
		Object trace = traceSource.get();
		// Anything but a SymbolicTrace, null included, leaves the list empty.
		traceModel.setTrace(trace instanceof SymbolicTrace ? (SymbolicTrace)trace : null);
		// The last row is always the final state: 3 steps give rows 0 to 4, and row 4 is selected.
		traceList.setSelectedIndex(traceModel.getSize() - 1);
		saveTraceAction.setEnabled(traceModel.getSize() > 0);
		coverageAction.setEnabled(traceModel.getSize() > 0);
		markVisited();
	}

	/**
	 * Shows the selected state, or the target of the selected transition with its edges marked.
	 */
	private void showSelectedState() {
		int index = getSelectedIndex();
		// Earlier marks are cleared first, so nothing stays selected when the selection is
		// cleared.
		for (SystemEditorPanel panel : editorPanels) {
			panel.selectLocation((Location)null);
			panel.selectEdge(null);
		}
		if (index < 0) return;
		// A state row and the transition row above it share one step: rows 3 and 4 both give step
		// 2, whose target is the state of row 4.
		SymbolicTransition step = traceModel.stepAt(index);
		SymbolicState state = step.getTarget();
		variableTree.showSymbolicValues(state, step.getSource(), showAll, variableModel);
		SystemLocation[] locations = state.getLocations();
		// Panels and locations pair up by process index, up to the length of the shorter array.
		for (int i = 0; i < editorPanels.length && i < locations.length; i++) editorPanels[i].selectLocation(locations[i].getLocation());
		if (TraceListModel.isTransition(index)) {
			// Edges are marked only on transition rows, each in the panel of its own process.
			for (SystemEdge edge : step.getEdges()) editorPanels[edge.getProcess().getIndex()].selectEdge(edge.getEdge());
		}
	}

	@Override
	public void editVisibleVariables() {
		UppaalSystem system = systemSource.get();
		String[] names = system.getVariables().toArray(new String[0]);
		// When show returns true, the tree is rebuilt and the selected state is redrawn.
		if (VisibleVariablesDialog.show(JOptionPane.getFrameForComponent(this), messages.getString("s_visibleVariables"), names, variableModel)) {
			variableTree.showSystem(system, variableModel);
			showSelectedState();
		}
	}

	/**
	 * How often the trace visits each location and edge of process p (template elements as keys).
	 */
	private Map<Object, Integer> visits(int p) {
		Map<Object, Integer> visits = new HashMap<>();
		// Only state rows are read, and row i gives step i/2, so each step is counted once. For
		// that step it counts its target location and those of its edges that belong to process p.
		// A process that stays in location L for 3 steps gives L a count of 3.
		for (int i = 0; i < traceModel.getSize(); i += 2) {
			SymbolicTransition step = traceModel.stepAt(i);
			// Locations and edges share one map; showCoverage tells them apart by whether the key
			// is a Location.
			visits.merge(step.getTarget().getLocations()[p].getLocation(), 1, Integer::sum);
			for (SystemEdge e : step.getEdges()) {
				if (e.getProcess().getIndex() == p) visits.merge(e.getEdge(), 1, Integer::sum);
			}
		}
		return visits;
	}

	/**
	 * Marks the visited locations and edges in the process views while View > Coverage asks for it.
	 */
	void markVisited() {
		boolean heatmap = inspector.markVisitedHeatmap.isSelected();
		boolean marked = heatmap || inspector.markVisited.isSelected();
		// A null map clears the marks, and choosing the heatmap turns marking on by itself.
		for (int p = 0; p < editorPanels.length; p++) editorPanels[p].markVisited(marked ? visits(p) : null, heatmap);
	}

	/**
	 * Lists how many locations and edges of each process the trace visits.
	 */
	void showCoverage() {
		UppaalSystem system = systemSource.get();
		if (system == null) return;
		StringBuilder text = new StringBuilder();
		for (com.uppaal.model.system.Process p : system.getProcesses()) {
			Map<Object, Integer> visits = visits(p.getIndex());
			// Every key that is not a Location counts as an edge, so 3 locations among 5 keys
			// leave 2 edges, giving P: 3/5 locations, 2/4 edges.
			long locations = visits.keySet().stream().filter(x -> x instanceof Location).count();
			text.append(p.getName()).append(": ").append(locations).append('/').append(p.locations.size()).append(" locations, ")
				.append(visits.size() - locations).append('/').append(p.edges.size()).append(" edges\n");
		}
		JOptionPane.showMessageDialog(this, text.toString(), "Coverage", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The steps of a symbolic trace as trace rows: step i's target at row 2i, step i at row 2i-1.
	 */
	static final class SymbolicTraceModel extends TraceListModel {
		/**
		 * Null until setTrace is called, which means an empty list.
		 */
		private SymbolicTrace trace;

		void setTrace(SymbolicTrace trace) {
			int old = getSize();
			// Emptied before the removal event, so listeners see a model whose size matches the
			// removal.
			this.trace = null;
			if (old > 0) fireIntervalRemoved(this, 0, old - 1);
			this.trace = trace;
			if (getSize() > 0) fireIntervalAdded(this, 0, getSize() - 1);
		}

		SymbolicTransition stepAt(int index) {
			// Rows 2i-1 and 2i both map to step i: row 0 gives step 0, and rows 1 and 2 give step
			// 1.
			return trace.get((index + 1) / 2);
		}

		@Override
		public int getSize() {
			// n steps make 2n - 1 rows, so 3 steps give 5.
			return trace == null || trace.size() == 0 ? 0 : 2 * trace.size() - 1;
		}

		@Override
		public Object getElementAt(int index) {
			return isState(index) ? stepAt(index).getTarget() : stepAt(index);
		}

		/**
		 * Reads steps written by save, resolving locations and edges in the given system.
		 */
		@Override
		public void load(UppaalSystem system, InputStream stream) {
			// Expects the JSON array that save writes, with one object per step.
			Step[] steps = new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), Step[].class);
			ArrayList<SymbolicTransition> list = new ArrayList<>();
			SymbolicState source = null;
			for (Step step : steps) {
				SystemLocation[] locations = new SystemLocation[step.locations.length];
				// Locations are read by index within process p, and edges as pairs of process
				// index and edge index, the shapes save writes.
				for (int p = 0; p < locations.length; p++) locations[p] = system.getProcesses().get(p).locations.get(step.locations[p]);
				SystemEdge[] edges = new SystemEdge[step.edges.length];
				for (int i = 0; i < edges.length; i++) edges[i] = system.getProcesses().get(step.edges[i][0]).edges.get(step.edges[i][1]);
				// Each target becomes the next step's source, and the first step gets a null
				// source.
				SymbolicState target = new SymbolicState(locations, step.values, new SymbolicState.Polyhedron(step.all, step.sufficient));
				list.add(new SymbolicTransition(source, edges, target));
				source = target;
			}
			setTrace(new SymbolicTrace(list));
		}

		/**
		 * Writes each step as its edges and its target's locations, values and constraints, in JSON.
		 */
		@Override
		public void save(OutputStream stream) {
			List<Step> steps = new ArrayList<>();
			for (SymbolicTransition t : trace) {
				Step step = new Step();
				step.edges = new int[t.getEdges().length][];
				for (int i = 0; i < step.edges.length; i++) step.edges[i] = new int[] {t.getEdges()[i].getProcess().getIndex(), t.getEdges()[i].getIndex()};
				SystemLocation[] locations = t.getTarget().getLocations();
				step.locations = new int[locations.length];
				for (int p = 0; p < locations.length; p++) step.locations[p] = locations[p].getIndex();
				step.values = t.getTarget().getVariableValues();
				// The constraints are appended to the Step's own lists, which start empty.
				t.getTarget().getPolyhedron().getAllConstraints(step.all);
				t.getTarget().getPolyhedron().getSufficientConstraints(step.sufficient);
				steps.add(step);
			}
			// Uses UTF-8 as load does; the writer is flushed but not closed, leaving the stream to
			// the caller.
			Writer writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
			new Gson().toJson(steps, writer);
			try {
				writer.flush();
			} catch (IOException e) {
				// Rethrown unchecked, since save declares no checked exception.
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public String getFileExtension() {
			return "xtr";
		}

		/**
		 * Gson maps these field names to the JSON keys of each step object.
		 */
		private static final class Step {
			/**
			 * One pair of process index and edge index for each edge of the step.
			 */
			int[][] edges;
			int[] locations;
			int[] values;
			ArrayList<String> all = new ArrayList<>();
			ArrayList<String> sufficient = new ArrayList<>();
		}
	}
}
