/*
 * Verifier tab that lists the current document's queries, edits the selected one's formula and
 * comment, checks queries through the inspector's engine, and reads and writes query files. The
 * document comes from documentSource, whose change events call refresh to rebuild the list.
 * Selecting a query fills the text areas through showSelected, and TextSync writes edits back
 * unless the showing flag is set. checkQueries compiles when needed, runs each query and records
 * its result text and trace in the results and traces maps, which the list renderer, status area
 * and plot read.
 */
package unnamed;

import com.uppaal.engine.EngineOptions;
import com.uppaal.engine.SwingFuture;
import com.uppaal.gui.Main;
import com.uppaal.model.core2.DataSet2D;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Query;
import com.uppaal.model.core2.QueryResult;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicTrace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The query tab: the document's queries with their formulas and comments, checking them through
 * the engine, and query files.
 */
public final class QueryTab extends WorkspaceTab {
	static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Query");

	private final SystemInspector inspector;
	private final ObservableRepository documentSource;
	private final DefaultListModel<Query> queries = new DefaultListModel<>();
	private final JList<Query> queryList = new JList<>(queries);
	private final JTextArea formulaArea = new JTextArea(3, 40);
	private final JTextArea commentArea = new JTextArea(3, 40);
	private final JTextArea statusArea = new JTextArea(5, 40);
	// The last result text of each checked query.
	final Map<Query, String> results = new HashMap<>();
	// The diagnostic trace of each checked query that gave one.
	private final Map<Query, SymbolicTrace> traces = new HashMap<>();
	// Per-query engine options, edited through the options button.
	private final JPopupMenu optionsMenu = new JPopupMenu();
	/**
	 * showSelected and setEngineOptions point this view at the selected query, or at null when
	 * none is selected.
	 */
	private final EngineOptionsView optionsView = new EngineOptionsView(optionsMenu);
	// Set while the text areas are filled from the selection, so they do not write back.
	private boolean showing = false;

	boolean engineAvailable = false;

	final AbstractAction checkQueryAction = new AbstractAction("Check") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Checks every selected query, in list order.
			checkQueries(queryList.getSelectedValuesList());
		}
	};

	final AbstractAction insertQueryAction = new AbstractAction("Insert") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// A new query has an empty formula and comment; it goes into the document's own list,
			// and refresh rebuilds the view so it can then be selected and scrolled to.
			Query query = new Query("", "");
			document().getQueryList().add(query);
			refresh();
			queryList.setSelectedValue(query, true);
			formulaArea.requestFocusInWindow();
		}
	};

	final AbstractAction removeQueryAction = new AbstractAction("Remove") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Removes from the document, not just the view; refresh then drops the queries from
			// the list model.
			for (Query query : queryList.getSelectedValuesList()) document().getQueryList().remove(query);
			refresh();
		}
	};

	final AbstractAction optionsAction = new AbstractAction("Options") {
		@Override
		public void actionPerformed(ActionEvent e) {
			Component source = (Component)e.getSource();
			// Pops the options menu just below the pressed button.
			optionsMenu.show(source, 0, source.getHeight());
		}
	};

	final AbstractAction importQueriesAction = new AbstractAction("Import Queries...") {
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = queryChooser();
			if (chooser.showOpenDialog(QueryTab.this) != JFileChooser.APPROVE_OPTION) return;
			try {
				importQueries(chooser.getSelectedFile());
			} catch (IOException x) {
				Main.errorDialog.show(x);
			}
		}
	};

	final AbstractAction exportQueriesAction = new AbstractAction("Export Queries...") {
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = queryChooser();
			if (chooser.showSaveDialog(QueryTab.this) != JFileChooser.APPROVE_OPTION) return;
			File file = chooser.getSelectedFile();
			// A name with no dot gets ".q" appended; any name containing a dot, such as
			// "my.queries", is kept as typed.
			if (!file.getName().contains(".")) file = new File(file.getPath() + ".q");
			try {
				exportQueries(file);
			} catch (IOException x) {
				Main.errorDialog.show(x);
			}
		}
	};

	final AbstractAction plotsAction = new AbstractAction("Plots") {
		@Override
		public void actionPerformed(ActionEvent e) {
			Query query = queryList.getSelectedValue();
			// Only a query with a stored trace has a plot; see plot.
			DataSet2D plot = query == null ? null : plot(query);
			if (plot == null) {
				Main.errorDialog.showMessage("The selected query has no plots.");
				return;
			}
			TabContent panel = TabContentFactory.create(null, plot);
			panel.init();
			JOptionPane.showMessageDialog(QueryTab.this, panel, (String)query.getPropertyValue("formula"), JOptionPane.PLAIN_MESSAGE);
		}
	};

	public QueryTab(SystemInspector inspector, ObservableRepository documentSource) {
		this.inspector = inspector;
		this.documentSource = documentSource;
		// Each document change rebuilds the list, so the view follows the document held by the
		// repository.
		documentSource.addListener(e -> refresh());

		queryList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
				Query query = (Query)value;
				String formula = (String)query.getPropertyValue("formula");
				// A blank or missing formula is shown as one space, which gives the row the height
				// of a line of text.
				super.getListCellRendererComponent(list, formula == null || formula.isEmpty() ? " " : formula, index, selected, focus);
				String result = results.get(query);
				// Unselected rows take the colour of the last result: green when it begins with
				// SATISFIED, red for any other text, errors included.
				if (!selected && result != null) setForeground(result.startsWith(SATISFIED) ? new Color(0, 128, 0) : Color.red);
				return this;
			}
		});
		queryList.addListSelectionListener(e -> showSelected());
		// Both text areas write back into the selected query on every change through TextSync.
		formulaArea.getDocument().addDocumentListener(new TextSync("formula", formulaArea));
		commentArea.getDocument().addDocumentListener(new TextSync("comment", commentArea));
		statusArea.setEditable(false);

		JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
		for (AbstractAction action : new AbstractAction[] {checkQueryAction, insertQueryAction, removeQueryAction, optionsAction}) {
			buttons.add(new JButton(action));
		}
		JPanel overview = new JPanel(new BorderLayout());
		overview.setBorder(BorderFactory.createTitledBorder("Overview"));
		overview.add(new JScrollPane(queryList), BorderLayout.CENTER);
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);
		overview.add(east, BorderLayout.EAST);

		JPanel editor = new JPanel(new GridLayout(0, 1));
		editor.add(titled("Query", formulaArea));
		editor.add(titled("Comment", commentArea));
		JSplitPane lower = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editor, titled("Status", statusArea));
		lower.setResizeWeight(0.6);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, overview, lower);
		split.setResizeWeight(0.4);
		setLayout(new BorderLayout());
		add(split, BorderLayout.CENTER);

		// Checking starts disabled; showSelected does not change it.
		checkQueryAction.setEnabled(false);
		showSelected();
	}

	/**
	 * describe and the list renderer share this text: a result counts as satisfied only by this
	 * exact prefix.
	 */
	static final String SATISFIED = "Property is satisfied.";

	private static JScrollPane titled(String title, JTextArea area) {
		JScrollPane pane = new JScrollPane(area);
		pane.setBorder(BorderFactory.createTitledBorder(title));
		return pane;
	}

	@Override
	public String getTabName() {
		return "Verifier";
	}

	@Override
	public String getTabTooltip() {
		return "Check the queries of the document";
	}

	@Override
	public boolean isAvailableOffline() {
		return true;
	}

	private Document document() {
		return (Document)documentSource.get();
	}

	public void setEngineOptions(EngineOptions options) {
		optionsView.setEngineOptions(options);
		// After new engine options, the view is bound again to the selected query, or to null when
		// none is selected.
		optionsView.setElement(queryList.getSelectedValue());
	}

	/**
	 * Shows the document's queries again, keeping the selection where possible.
	 */
	public void refresh() {
		// The selection is saved before clear, which empties it; each saved query still in the
		// list is found again by indexOf and reselected.
		List<Query> selected = queryList.getSelectedValuesList();
		queries.clear();
		if (document() != null) {
			for (Query query : document().getQueryList()) queries.addElement(query);
		}
		for (Query query : selected) {
			int i = queries.indexOf(query);
			if (i >= 0) queryList.addSelectionInterval(i, i);
		}
		showSelected();
	}

	/**
	 * A document saved as .xta keeps its queries in a .q file of the same name.
	 */
	public void updateAfterSave() {
		// The .q name is the chosen file's path with its last extension replaced; e.g. model.xta
		// gives model.q.
		File file = inspector.openFileChooser.chosenFile;
		String path = file.getPath();
		try {
			exportQueries(new File(path.substring(0, path.lastIndexOf('.')) + ".q"));
		} catch (IOException e) {
			Main.errorDialog.show(e);
		}
	}

	private void showSelected() {
		Query query = queryList.getSelectedValue();
		// showing is set around the setText calls so TextSync ignores the document events they
		// fire and does not write the shown text back.
		showing = true;
		formulaArea.setText(query == null ? "" : (String)query.getPropertyValue("formula"));
		commentArea.setText(query == null ? "" : (String)query.getPropertyValue("comment"));
		showing = false;
		formulaArea.setEnabled(query != null);
		commentArea.setEnabled(query != null);
		removeQueryAction.setEnabled(query != null);
		optionsAction.setEnabled(query != null);
		optionsView.setElement(query);
		// The status area changes only when the new selection has a result; otherwise it keeps its
		// previous text.
		if (query != null && results.containsKey(query)) statusArea.setText(results.get(query) + "\n");
	}

	/**
	 * Checks the queries one after the other on the current system, compiling the document first
	 * when it changed. A query that yields a trace publishes it for the symbolic simulator.
	 */
	SwingFuture<Void> checkQueries(List<Query> toCheck) {
		UppaalSystem current = inspector.getSystem();
		// Compiles a copy of the document when there is no system yet or the inspector reports
		// that the system should be updated; otherwise the current system is used at once.
		SwingFuture<UppaalSystem> system = current == null || inspector.shouldUpdateSystem()
				? inspector.compileDocument(inspector.getDocumentCopy()) : SwingFuture.completedFuture(current);
		SwingFuture<Void> done = new SwingFuture<>();
		system.swingAccept(compiled -> {
			// A null compiled system completes the returned future with no query run.
			if (compiled == null) {
				done.complete(null);
				return;
			}
			// The document's settings are passed to the engine once, before all queries of this
			// run.
			inspector.engine.setOptionSettings(document().getSettings());
			List<SwingFuture<Void>> checks = new ArrayList<>();
			for (Query query : toCheck) {
				// A one-element array lets the trace callback, a lambda, store the trace for the
				// result handler that runs later.
				SymbolicTrace[] trace = new SymbolicTrace[1];
				checks.add(inspector.engine.query(compiled, query, t -> trace[0] = t)
						.swingExceptionally(e -> showResult(query, e.getMessage()))
						.swingAccept(result -> {
							// On success the result text is shown and the trace, possibly null,
							// replaces any earlier one; a non-null trace is also published to the
							// symbolic trace repository.
							showResult(query, describe(result));
							traces.put(query, trace[0]);
							if (trace[0] != null) inspector.repositories.getSymbolicTrace().put(trace[0]);
						}));
			}
			// done completes only once the future from allOf over the per-query checks finishes,
			// so callers wait for the whole batch.
			SwingFuture.allOf(checks.toArray(new SwingFuture[0])).swingRun(() -> done.complete(null));
		});
		return done;
	}

	/**
	 * The plot of a query's result: the values of the variables along its diagnostic trace, one
	 * series per variable against the steps; null without a trace.
	 */
	DataSet2D plot(Query query) {
		SymbolicTrace trace = traces.get(query);
		UppaalSystem system = inspector.getSystem();
		if (trace == null || system == null) return null;
		DataSet2D plot = new DataSet2D((String)query.getPropertyValue("formula"), "step", "value");
		List<String> names = system.getVariables();
		// The series count is capped by both the system's variable names and the number of values
		// in the first step.
		for (int v = 0; v < names.size() && v < trace.get(0).getTarget().getVariableValues().length; v++) {
			plot.addData(names.get(v), "pl");
			// Each step index is the x value: variable v at step i becomes the sample (i, value).
			for (int i = 0; i < trace.size(); i++) plot.getData(v).addSample(i, trace.get(i).getTarget().getVariableValues()[v]);
		}
		return plot;
	}

	private static String describe(QueryResult result) {
		// The engine's result code: 'T' satisfied, 'F' not satisfied, 'E' an error with its
		// exception message; any other code is reported as not checked.
		switch (result.getResult()) {
		case 'T': return SATISFIED;
		case 'F': return "Property is not satisfied.";
		case 'E': return "Error: " + result.getException().getMessage();
		default: return "Property could not be checked.";
		}
	}

	private void showResult(Query query, String text) {
		// Records the latest text for the renderer and the status area, appends formula and result
		// to the status log, and repaints to recolour the row.
		results.put(query, text);
		statusArea.append(query.getPropertyValue("formula") + "\n" + text + "\n");
		queryList.repaint();
	}

	private JFileChooser queryChooser() {
		JFileChooser chooser = new JFileChooser(Main.getCurrentDir());
		chooser.setFileFilter(new FileNameExtensionFilter("Queries (*.q)", "q"));
		return chooser;
	}

	/**
	 * Writes each query as its comment in a block comment followed by its formula on one line.
	 */
	void exportQueries(File file) throws IOException {
		StringBuilder text = new StringBuilder();
		for (Query query : document().getQueryList()) {
			String comment = (String)query.getPropertyValue("comment");
			if (comment != null && !comment.isEmpty()) text.append("/*\n").append(comment).append("\n*/\n");
			text.append(query.getPropertyValue("formula")).append("\n\n");
		}
		// Files.writeString creates the file or overwrites an existing one, as UTF-8.
		Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
	}

	/**
	 * Appends the queries of a file written by exportQueries.
	 */
	void importQueries(File file) throws IOException {
		String comment = "";
		StringBuilder block = null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (block != null) {
				if (line.trim().equals("*/")) {
					comment = block.toString();
					block = null;
				} else {
					block.append(block.length() > 0 ? "\n" : "").append(line);
				}
			} else if (line.trim().equals("/*")) {
				block = new StringBuilder();
			} else if (!line.isBlank()) {
				document().getQueryList().add(new Query(line.trim(), comment));
				comment = "";
			}
		}
		// The list is rebuilt once, after all queries are added.
		refresh();
	}

	/**
	 * Writes the text of an area into a property of the selected query.
	 */
	private final class TextSync implements DocumentListener {
		private final String property;
		private final JTextArea area;

		TextSync(String property, JTextArea area) {
			this.property = property;
			this.area = area;
		}

		private void changed() {
			Query query = queryList.getSelectedValue();
			// Edits are ignored while showSelected fills the areas or when nothing is selected;
			// only the first selected query is written.
			if (showing || query == null) return;
			query.setProperty(property, area.getText());
			// Repaints so the list row shows the formula as it is typed.
			queryList.repaint();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			changed();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			changed();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			changed();
		}
	}
}
