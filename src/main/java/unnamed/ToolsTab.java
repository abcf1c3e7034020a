/*
 * Builds its widgets from an XML layout, fills the order and trace combos, and follows the system
 * repository. Each Run action turns its order and trace combos into EngineSettings and hands them
 * to the QueryRunner. Each returned QueryOutcome goes to addOutcome, which appends it, numbers its
 * text and refreshes the coverage label from the runner's traceTracker. A system change clears the
 * outcomes and enables the actions only while a compiled system exists. Writing passes only the
 * outcomes without an error to the runner.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.Query;
import com.uppaal.model.system.Process;
import com.uppaal.model.system.SystemEdge;
import com.uppaal.model.system.UppaalSystem;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

/**
 * Test-case generation: runs the queries, random-depth searches or edge-covering searches with
 * the chosen search order and trace kind, lists the outcomes with the edge coverage so far, and
 * writes the traces as test-case files into a chosen folder.
 */
@ComponentNames(names = {
		"queryCombo", "queryOrderCombo", "queryTraceCombo",
		"depthText", "depthOrderCombo", "depthTraceCombo",
		"procCombo", "edgeCombo", "edgeOrderCombo",
		"edgeTraceCombo", "traces", "covStatistics", "parentWindow"
})
final class ToolsTab extends WorkspaceTab {
	// The index of a choice is the value of the engine option "order" or "trace".
	private static final String[] ORDERS = { "Breadth First", "Depth First" };
	// With this single entry, the trace option that settings writes is 0.
	private static final String[] TRACES = { "Some" };
	private final SystemInspector inspector;
	// These widget fields are the names listed in ComponentNames; the constructor reads them only
	// after loading the XML layout.
	JComboBox<String> queryCombo;
	JComboBox<String> queryOrderCombo;
	JComboBox<String> queryTraceCombo;
	JTextField depthText;
	JComboBox<String> depthOrderCombo;
	JComboBox<String> depthTraceCombo;
	JComboBox<String> procCombo;
	JComboBox<String> edgeCombo;
	JComboBox<String> edgeOrderCombo;
	JComboBox<String> edgeTraceCombo;
	JList<String> traces;
	JLabel covStatistics;
	ParentWindow parentWindow;
	private final QueryRunner runner;
	// Appended to together in addOutcome and cleared together in systemChanged, so list row i
	// shows outcome i.
	private final ArrayList<QueryOutcome> outcomes = new ArrayList<>();
	private final DefaultListModel<String> outcomeTexts = new DefaultListModel<>();
	// Edge i of this list is edgeCombo item i + 1, because item 0 is All edges.
	private final List<SystemEdge> edgeChoices = new ArrayList<>();

	public final AbstractAction runQueriesAction = new AbstractAction("Run") {
		public void actionPerformed(ActionEvent e) {
			List<Query> queries = ToolsTab.this.selectedQueries();
			// Result i is paired by position with query i and labelled with that query's formula.
			ArrayList results = ToolsTab.this.runner.runQueries(new ArrayList(queries), ToolsTab.this.settings(ToolsTab.this.queryOrderCombo, ToolsTab.this.queryTraceCombo));
			for (int i = 0; i < results.size(); i++) {
				ToolsTab.this.addOutcome(queries.get(i).getPropertyValue("formula").toString(), (QueryOutcome) results.get(i));
			}
		}
	};

	public final AbstractAction randomDepthAction = new AbstractAction("Run") {
		public void actionPerformed(ActionEvent e) {
			// Text that is not a whole number throws NumberFormatException here, before the runner
			// is called.
			int depth = Integer.parseInt(ToolsTab.this.depthText.getText().trim());
			for (Object result : ToolsTab.this.runner.runRandomDepth(depth, ToolsTab.this.settings(ToolsTab.this.depthOrderCombo, ToolsTab.this.depthTraceCombo))) {
				ToolsTab.this.addOutcome("random depth " + depth, (QueryOutcome) result);
			}
		}
	};

	public final AbstractAction coverEdgesAction = new AbstractAction("Run") {
		public void actionPerformed(ActionEvent e) {
			for (Object result : ToolsTab.this.runner.coverEdges(ToolsTab.this.selectedEdges(), ToolsTab.this.settings(ToolsTab.this.edgeOrderCombo, ToolsTab.this.edgeTraceCombo))) {
				ToolsTab.this.addOutcome("cover edge", (QueryOutcome) result);
			}
		}
	};

	public final AbstractAction writeTestCasesAction = new AbstractAction("Write Test Cases...") {
		public void actionPerformed(ActionEvent e) {
			ToolsTab.this.writeTestCases();
		}
	};

	ToolsTab(SystemInspector inspector) {
		this.inspector = inspector;
		// Loaded first, since every step below reads widget fields.
		new XmlLayout(this).load("xml/ToolsTab.xml", this);
		for (JComboBox<String> combo : List.of(this.queryOrderCombo, this.depthOrderCombo, this.edgeOrderCombo)) {
			for (String order : ORDERS) {
				combo.addItem(order);
			}
		}
		for (JComboBox<String> combo : List.of(this.queryTraceCombo, this.depthTraceCombo, this.edgeTraceCombo)) {
			for (String trace : TRACES) {
				combo.addItem(trace);
			}
		}
		this.traces.setModel(this.outcomeTexts);
		this.procCombo.addActionListener(e -> this.fillEdges());
		// Built after the layout load because it receives parentWindow.
		this.runner = new QueryRunner(inspector, inspector.repositories.getSystemModel(), this.parentWindow);
		inspector.repositories.getSystemModel().addListener(e -> this.systemChanged());
		// Called once here so the tab starts out matching the current system, as the listener
		// would leave it.
		this.systemChanged();
	}

	public final String getTabName() {
		return "Test Cases";
	}

	public final String getTabTooltip() {
		return "Generates test cases from the traces of queries";
	}

	/** Lists the document's queries and compiles the document when it changed. */
	public final void activate() {
		this.fillQueries();
		if (this.inspector.shouldUpdateSystem()) {
			this.inspector.reloadSystem();
		}
	}

	private void fillQueries() {
		this.queryCombo.removeAllItems();
		// Item 0 shifts query i to combo index i + 1, the offset that selectedQueries undoes.
		this.queryCombo.addItem("All queries");
		for (Query query : this.inspector.getDocument().getQueryList()) {
			this.queryCombo.addItem(query.getPropertyValue("formula").toString());
		}
	}

	/** A new system starts the coverage and the outcomes afresh. */
	private void systemChanged() {
		UppaalSystem system = this.inspector.getSystem();
		this.runner.setSystem(this.inspector.repositories.getSystemModel());
		this.outcomes.clear();
		this.outcomeTexts.clear();
		this.procCombo.removeAllItems();
		this.procCombo.addItem("All processes");
		if (system != null) {
			this.fillQueries();
			for (Process process : system.getProcesses()) {
				this.procCombo.addItem(process.getName());
			}
		}
		// All four actions follow one test, so none of them can run without a compiled system.
		for (AbstractAction action : List.of(this.runQueriesAction, this.randomDepthAction, this.coverEdgesAction, this.writeTestCasesAction)) {
			action.setEnabled(system != null);
		}
		this.updateStatistics();
	}

	private List<Process> selectedProcesses() {
		List<Process> processes = this.inspector.getSystem().getProcesses();
		int index = this.procCombo.getSelectedIndex();
		// Index 0 (All processes) or -1 (nothing selected) picks every process; item 2 picks
		// process 1.
		return index <= 0 ? processes : List.of(processes.get(index - 1));
	}

	private void fillEdges() {
		this.edgeChoices.clear();
		this.edgeCombo.removeAllItems();
		this.edgeCombo.addItem("All edges");
		// Without a system, only All edges remains and edgeChoices stays empty.
		if (this.inspector.getSystem() != null) {
			for (Process process : this.selectedProcesses()) {
				this.edgeChoices.addAll(process.edges);
			}
		}
		for (SystemEdge edge : this.edgeChoices) {
			this.edgeCombo.addItem(edge.toString());
		}
	}

	private ArrayList selectedEdges() {
		int index = this.edgeCombo.getSelectedIndex();
		// A fresh list is passed, so the runner never holds edgeChoices itself.
		return new ArrayList<>(index <= 0 ? this.edgeChoices : List.of(this.edgeChoices.get(index - 1)));
	}

	private List<Query> selectedQueries() {
		List<Query> queries = new ArrayList<>();
		for (Query query : this.inspector.getDocument().getQueryList()) {
			queries.add(query);
		}
		int index = this.queryCombo.getSelectedIndex();
		return index <= 0 ? queries : List.of(queries.get(index - 1));
	}

	private EngineSettings settings(JComboBox<String> order, JComboBox<String> trace) {
		EngineSettings settings = new EngineSettings(this.inspector.getDocument().getSettings());
		// The combo index is the option value, so Depth First writes order 1.
		settings.setValue("order", Integer.toString(order.getSelectedIndex()));
		settings.setValue("trace", Integer.toString(trace.getSelectedIndex()));
		return settings;
	}

	private void addOutcome(String label, QueryOutcome outcome) {
		this.outcomes.add(outcome);
		// The first transition of a trace has no source, so a trace of 5 transitions reads as 4
		// steps.
		String text = outcome.isError() ? outcome.errorMessage : "trace of " + (outcome.trace.symbolicTrace.size() - 1) + " steps";
		// Numbered from 1 by the list length, so the third outcome starts with 3.
		this.outcomeTexts.addElement((this.outcomeTexts.size() + 1) + ". " + label + ": " + text);
		this.updateStatistics();
	}

	private void updateStatistics() {
		if (this.inspector.getSystem() == null) {
			this.covStatistics.setText("No compiled system");
			return;
		}
		TransitionTracker tracker = this.runner.traceTracker;
		// edgeCount is recomputed from the repository's system on each call; coveredCount is
		// whatever the last track left.
		this.covStatistics.setText("Covered edges: " + tracker.coveredCount + " of " + tracker.edgeCount());
	}

	/** Writes the traces of all outcomes that have one. */
	private void writeTestCases() {
		JFileChooser chooser = new JFileChooser(Main.getCurrentDir());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling the dialog writes nothing.
		if (chooser.showSaveDialog(this.parentWindow) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		ArrayList<QueryOutcome> withTrace = new ArrayList<>();
		for (QueryOutcome outcome : this.outcomes) {
			// Error outcomes are left out, so the list passed on may be empty.
			if (!outcome.isError()) {
				withTrace.add(outcome);
			}
		}
		try {
			this.runner.writeTestCases(chooser.getSelectedFile(), withTrace);
		}
		catch (RuntimeException e) {
			// A runtime failure of the writer is shown as an error dialog with its message instead
			// of leaving the action.
			Main.errorDialog.showMessage(e.getMessage());
		}
	}
}
