package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.gui.ViewOptions;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.CommandManager;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.SetPropertyCommand;
import com.uppaal.model.core2.lsc.LscTemplate;
import com.uppaal.model.io2.Problem;
import com.uppaal.plugin.Repository;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * The Editor tab: the system tree on the left; on the right the selected template's header (name,
 * parameters, and for LSC templates type and mode) above its drawing, or the code editor of the
 * selected declarations. It owns the drawing tools and the grid, zoom and find actions.
 */
public final class TemplateEditorTab extends WorkspaceTab {
	public final AbstractAction gridOnAction = action(e -> {
		// The state of a check box wins, so the menu item and the option agree; any other source
		// toggles.
		viewOptions().showGrid = selected(e, !viewOptions().showGrid);
		this.editor.view.repaint();
	});
	public final AbstractAction snapAction = action(e -> viewOptions().snapToGrid = selected(e, !viewOptions().snapToGrid));
	/**
	 * Doubles up to 160 and halves down to 2. From 10, coarser gives 20, 40, 80, 160 and then
	 * stays; tighter gives 5, then 2 (integer halving), and then stays.
	 */
	public final AbstractAction coarserAction = action(e -> setGrid(Math.min(ElementView.gridSize * 2, 160)));
	public final AbstractAction tighterAction = action(e -> setGrid(Math.max(ElementView.gridSize / 2, 2)));
	public final AbstractAction snapifyAction = action(e -> snapify());
	public final AbstractAction selectToolAction = tool("select-select-tool");
	public final AbstractAction transitionToolAction = tool("select-transition-tool");
	public final AbstractAction locationToolAction = tool("select-location-tool");
	public final AbstractAction branchPointToolAction = tool("select-branchpoint-tool");
	public final AbstractAction nailToolAction = tool("select-nail-tool");
	public final AbstractAction instanceLineToolAction = tool("select-instance-tool");
	public final AbstractAction prechartToolAction = tool("select-prechart-tool");
	public final AbstractAction messageToolAction = tool("select-message-tool");
	public final AbstractAction conditionToolAction = tool("select-condition-tool");
	public final AbstractAction updateToolAction = tool("select-update-tool");
	public final AbstractAction exportTemplateAction = action(e -> exportTemplate());
	public final AbstractAction findAction = action(e -> showFinder(false));
	public final AbstractAction replaceAction = action(e -> showFinder(true));
	public final AbstractAction findAllAction = action(e -> {
		showFinder(false);
		findAll(this.finder.findField.getText());
	});
	public final AbstractAction replaceAllAction = action(e -> {
		showFinder(true);
		replace(this.finder.findField.getText(), this.finder.replaceField.getText(), true);
	});
	public final HighlightingTextField processField = new HighlightingTextField();
	public final HighlightingTextField parameterField = new HighlightingTextField();
	public final SelectionField typeField = new SelectionField("type", "Universal", "Existential");
	public final SelectionField modeField = new SelectionField("mode", "Initial", "Invariant", "Iterative");

	private final SystemInspector inspector;
	private final Repository documents;
	private final Repository problems;
	final ElementFilter filter = new ElementFilter();
	private final TaTemplateEditor taEditor = new TaTemplateEditor();
	private final LscTransferHandler lscEditor = new LscTransferHandler();
	/**
	 * Always taEditor or lscEditor; show switches between them.
	 */
	private TemplateEditor editor = taEditor;
	final EditorPanel codePanel = new EditorPanel();
	private final JPanel header = new JPanel();
	private final JPanel lscHeader = new JPanel();
	private final JPanel cards = new JPanel(new CardLayout());
	private final JLabel status = new JLabel(" ");
	/**
	 * The node properties that find searches. Only those holding a String are taken.
	 */
	private static final String[] LABELS = { "name", "invariant", "exponentialrate", "select", "guard", "synchronisation", "assignment",
		"probability", "comments", "message", "condition", "update" };
	/** The find and problem results, below the editor. */
	final FilteredTreeModel results;
	private final JTree resultTree;
	private final TextSelectionSync sync = new TextSelectionSync(codePanel.editor, codePanel);
	private final JPanel right = new JPanel(new BorderLayout());
	final ViewFrame.Finder finder = new ViewFrame.Finder(this);
	private JDialog finderWindow;
	/**
	 * The properties that hold "#findOccurrences" now, so that the next search can clear them.
	 */
	private final List<Property> marked = new ArrayList<>();
	/**
	 * The properties that hold "#errors" from the last compile, cleared before new problems are
	 * marked.
	 */
	private List<Property> faulty = new ArrayList<>();
	private List<ErrorRange> hits = new ArrayList<>();
	/**
	 * Index in hits of the occurrence shown last; -1 when none is shown.
	 */
	private int hit = -1;
	/**
	 * The text that hits belong to. A different text makes findNext start again at the first
	 * occurrence.
	 */
	private String findText = "";

	public TemplateEditorTab(RepositoryRegistry repositories, SystemInspector inspector) {
		super.setLayout(new BorderLayout());
		this.inspector = inspector;
		this.documents = repositories.getEditorDocument();
		this.problems = repositories.getEditorProblems();
		SystemInspectorTree tree = new SystemInspectorTree(inspector, documents, filter);
		header.add(new JLabel("Name:"));
		processField.setColumns(15);
		header.add(processField);
		header.add(new JLabel("Parameters:"));
		parameterField.setColumns(25);
		header.add(parameterField);
		lscHeader.add(new JLabel("Type:"));
		lscHeader.add(typeField);
		lscHeader.add(new JLabel("Mode:"));
		lscHeader.add(modeField);
		header.add(lscHeader);
		cards.add(new JPanel(), "none");
		cards.add(new JScrollPane(taEditor.view), "ta");
		cards.add(new JScrollPane(lscEditor.view), "lsc");
		cards.add(codePanel, "code");
		results = new FilteredTreeModel(documents, filter);
		resultTree = new JTree(results);
		resultTree.setCellRenderer(new ElementTreeCellRenderer());
		resultTree.setRootVisible(false);
		resultTree.setShowsRootHandles(true);
		resultTree.addTreeSelectionListener(e -> {
			if (resultTree.getLastSelectedPathComponent() instanceof ErrorRange) {
				reveal((ErrorRange) resultTree.getLastSelectedPathComponent());
			}
		});
		problems.addListener(e -> showProblems());
		JMenuItem detach = new JMenuItem("Open in Separate Window");
		detach.addActionListener(e -> detach());
		codePanel.popupMenu.add(detach);
		JSplitPane editorAndResults = new JSplitPane(JSplitPane.VERTICAL_SPLIT, cards, new JScrollPane(resultTree));
		// The editor takes 85% of any extra height, and the results take the rest.
		editorAndResults.setResizeWeight(0.85);
		right.add(header, BorderLayout.NORTH);
		right.add(editorAndResults, BorderLayout.CENTER);
		JScrollPane left = new JScrollPane(tree);
		left.setPreferredSize(new Dimension(200, 400));
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right), BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
		// Zooming in by 1.25 and out by the same factor, so in then out returns to the zoom you
		// started from.
		getActionMap().put("zoomIn", zoom(codePanel.editor::zoomIn, () -> editor.view.setZoom(editor.view.zoom * 1.25)));
		getActionMap().put("zoomOut", zoom(codePanel.editor::zoomOut, () -> editor.view.setZoom(editor.view.zoom / 1.25)));
		getActionMap().put("zoomTo", zoom(() -> codePanel.editor.setZoomFactor(1), () -> editor.view.setZoom(1)));
		getActionMap().put("zoomToFit", zoom(codePanel.editor::fitFontToWidth, this::zoomToFit));
		// Selecting in the system tree sets filter.selected, which decides what is shown.
		filter.addPropertyChangeListener(e -> show((Element) filter.selected));
		// A new document shows its first template, or nothing when it has none.
		documents.addListener(Repository.ChangeType.REPLACED, e -> filter.setSelected(firstTemplate()));
		// Starts with the empty card, and with the header hidden.
		show(null);
	}

	private static AbstractAction action(Consumer<ActionEvent> body) {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				body.accept(e);
			}
		};
	}

	/** The zoom action: on the code editor while a text is shown, else on the drawing. */
	private AbstractAction zoom(Runnable text, Runnable drawing) {
		// The choice is made at each action, so it follows whichever editor is shown at that
		// moment.
		return action(e -> (codePanel.element != null ? text : drawing).run());
	}

	/** The action activating the tool of that id in the shown template editor. */
	private AbstractAction tool(String id) {
		return action(e -> editor.setTool(id, false));
	}

	private ViewOptions viewOptions() {
		return editor.viewOptions;
	}

	/** The state of the check box the event comes from, else the given one. */
	private static boolean selected(ActionEvent e, boolean otherwise) {
		return e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected() : otherwise;
	}

	private void setGrid(int size) {
		// gridSize is static, so every editor view shares the size.
		ElementView.gridSize = size;
		editor.view.repaint();
	}

	private Document document() {
		return (Document) documents.get();
	}

	private AbstractTemplate firstTemplate() {
		for (Node n = document() == null ? null : document().getFirst(); n != null; n = n.getNext()) {
			if (n instanceof AbstractTemplate) {
				return (AbstractTemplate) n;
			}
		}
		return null;
	}

	/** Shows the editor of the element: a template's drawing, or the code of declarations. */
	private void show(Element element) {
		boolean lsc = element instanceof LscTemplate;
		boolean template = element instanceof AbstractTemplate;
		// Anything but a template unbinds the header fields.
		processField.bindProperty(template ? element : null, "name");
		parameterField.bindProperty(template ? element : null, "parameter");
		typeField.bind(lsc ? element : null);
		modeField.bind(lsc ? element : null);
		header.setVisible(template);
		lscHeader.setVisible(lsc);
		// A text is shown in the code panel through its parent and its property name.
		codePanel.bind(element instanceof Property ? element.getParent() : null, element instanceof Property ? ((Property) element).getName() : null);
		sync.elementChanged(element instanceof Property ? element : null);
		// Each editor gets its template or null, so the editor not shown holds none.
		taEditor.setTemplate(template && !lsc ? (AbstractTemplate) element : null);
		lscEditor.setTemplate(lsc ? (AbstractTemplate) element : null);
		((CardLayout) cards.getLayout()).show(cards, lsc ? "lsc" : template ? "ta" : element instanceof Property ? "code" : "none");
		// Only the editor tab registered with the inspector changes the inspector's tool and view
		// actions.
		if (inspector.editorTab == this) {
			inspector.setLscView(!lsc);
			inspector.setToolsEnabled(template && !lsc);
			selectToolAction.setEnabled(template);
		}
		// after setLscView, whose reset to select is for the editor shown so far
		editor = lsc ? lscEditor : taEditor;
	}

	/** The texts of the document: declarations, template names and parameters, labels, system. */
	private List<Property> texts() {
		List<Property> texts = new ArrayList<>();
		Document document = document();
		if (document == null) {
			return texts;
		}
		// Order: document declarations; then, for each template, its name, parameters,
		// declarations and node labels; then the system. Hits follow this order.
		texts.add(document.getProperty("declaration"));
		for (Node t = document.getFirst(); t != null; t = t.getNext()) {
			texts.add(t.getProperty("name"));
			texts.add(t.getProperty("parameter"));
			texts.add(t.getProperty("declaration"));
			for (Node n = t.getFirst(); n != null; n = n.getNext()) {
				for (String name : LABELS) {
					if (n.getPropertyValue(name) instanceof String) {
						texts.add(n.getProperty(name));
					}
				}
			}
		}
		texts.add(document.getProperty("system"));
		// Drops the fixed properties, such as declarations, that hold no String.
		texts.removeIf(p -> !(p.getValue() instanceof String));
		return texts;
	}

	private static String path(Element element) {
		StringBuffer path = new StringBuffer();
		element.acceptSafe(new PathBuilderVisitor(path));
		return path.toString();
	}

	/** The element of the system tree a text or node is under: its template, unless the tree shows it. */
	private static Element treeNode(Element element) {
		// A text the tree does not list, such as a label, maps to its template. An element of no
		// template stays itself.
		return ElementTreeModel.childrenOf(element.getParent()).contains(element) || element.getTemplate() == null ? element : element.getTemplate();
	}

	/** The element of the shown document at the place the element has in a (compiled) copy of it. */
	private Element original(Element element) {
		// The document root maps to the shown document.
		if (element.getParent() == null) {
			return document();
		}
		// Walks the same child positions. For example, the third child under its parent in the
		// copy maps to the third child of the parent's counterpart. Both trees must have the same
		// child order down to the element.
		Node n = ((Node) original(element.getParent())).getFirst();
		for (Node c = ((Node) element.getParent()).getFirst(); c != element; c = c.getNext()) {
			n = n.getNext();
		}
		return n;
	}

	/** The line (from 1) of the text the offset is on. */
	private static int lineOf(String text, int offset) {
		return text.substring(0, offset).split("\n", -1).length;
	}

	/** Marks every occurrence of the text in "#findOccurrences" of its property; "" clears the marks. */
	private void mark(String text) {
		for (Property p : marked) {
			// The marks of the previous search are cleared first.
			p.setProperty("#findOccurrences", null);
		}
		marked.clear();
		hits = new ArrayList<>();
		findText = text;
		for (Property p : texts()) {
			String value = (String) p.getValue();
			List<ErrorRange> found = new ArrayList<>();
			// An empty text finds nothing, which is how "" clears the marks. Each search resumes
			// after the previous match, so matches never overlap: "aa" in "aaaa" is found twice.
			for (int i = value.indexOf(text); !text.isEmpty() && i >= 0; i = value.indexOf(text, i + text.length())) {
				// Label: the path, the line number, then the trimmed text of that line.
				found.add(new ErrorRange(p, i, i + text.length(), path(p) + ":" + lineOf(value, i) + ": " + value.split("\n")[lineOf(value, i) - 1].trim()));
			}
			if (!found.isEmpty()) {
				hits.addAll(found);
				marked.add(p);
				p.setProperty("#findOccurrences", found);
			}
		}
	}

	/** Lets the code editor mark the occurrence at its selection as the current one. */
	private void showMarks() {
		Object shown = codePanel.element == null ? null : codePanel.element.getProperty(codePanel.propertyName).getPropertyValue("#findOccurrences");
		// A copy is passed, so the list stored on the property is left as it is.
		sync.selectionChanged(shown == null ? new ArrayList() : new ArrayList((List) shown));
	}

	/** Shows where a range is and selects it. */
	private void reveal(ErrorRange range) {
		filter.setSelected(treeNode(range.getElement()));
		sync.errorSelected(range);
	}

	/** Lists the ranges below the editor, under their elements. */
	private void list(List<ErrorRange> ranges) {
		results.groupByParent(ranges);
		for (int i = 0; i < resultTree.getRowCount(); i++) {
			resultTree.expandRow(i);
		}
	}

	/** Shows the find bar (and its replace row) where the options put it, with the selected code. */
	private void showFinder(boolean replace) {
		if (Main.mainOptions.findPosition == FindPosition.SeparateWindow) {
			if (finderWindow == null) {
				// The window is made once and reused.
				finderWindow = new JDialog(SwingUtilities.getWindowAncestor(this), "Find");
			}
			// A component has one parent, so adding the finder to the dialog takes it out of
			// right, which is then laid out again without it.
			finderWindow.add(finder);
			right.revalidate();
			right.repaint();
		} else {
			// This likewise takes the finder back out of the dialog.
			right.add(finder, BorderLayout.SOUTH);
			if (finderWindow != null) {
				finderWindow.setVisible(false);
			}
		}
		finder.showFind(true, codePanel.editor.getSelectedText());
		if (replace) {
			finder.showReplace(true);
		}
	}

	/** Shows the occurrence of the text after the one shown last; after the last, the first. */
	void findNext(String text) {
		// The index is worked out before mark resets hits. With 3 hits and hit 2, the next is 3 %
		// 3 = 0, the first.
		int next = text.equals(findText) ? hit + 1 : 0;
		mark(text);
		hit = hits.isEmpty() ? -1 : next % hits.size();
		if (hit >= 0) {
			reveal(hits.get(hit));
		}
		showMarks();
	}

	/** Lists every occurrence of the text below the editor. */
	void findAll(String text) {
		mark(text);
		List<ErrorRange> listed = new ArrayList<>();
		for (ErrorRange r : hits) {
			// The hit is listed under its tree node, so a label's hit appears under its template.
			listed.add(new ErrorRange(treeNode(r.getElement()), r.start, r.end, r.toString()));
		}
		list(listed);
		showMarks();
	}

	/** Replaces the occurrence shown and shows the next one, or replaces every occurrence; one undo step. */
	void replace(String text, String with, boolean all) {
		// A single occurrence is replaced only if one was shown for this same text; otherwise the
		// call just finds.
		boolean shown = text.equals(findText) && hit >= 0;
		mark(text);
		List<Command> commands = new ArrayList<>();
		for (Property p : marked) {
			if (all) {
				// String.replace replaces every non-overlapping occurrence from the left, as mark
				// found them.
				commands.add(new SetPropertyCommand(p.getParent(), p.getName(), ((String) p.getValue()).replace(text, with)));
			}
		}
		// mark recounts hits, so this keeps hit inside the new list.
		if (!all && shown && hit < hits.size()) {
			// hit steps back one so that findNext, which adds one, shows the occurrence now at
			// this index: the one after the replaced text.
			ErrorRange r = hits.get(hit--);
			Property p = (Property) r.getElement();
			String value = (String) p.getValue();
			commands.add(new SetPropertyCommand(p.getParent(), p.getName(), value.substring(0, r.start) + with + value.substring(r.end)));
		}
		if (!commands.isEmpty()) {
			// A single execute with every command makes one undo step.
			document().getCommandManager().execute(commands.toArray(new Command[0]));
		}
		// Searches again so that the marks and hits fit the changed texts.
		if (all) {
			findAll(text);
		} else {
			findNext(text);
		}
	}

	/**
	 * Marks each problem of the last compile in "#errors" of its text (in the shown document, at
	 * the place the compiled copy had it) and lists the problems below the editor.
	 */
	private void showProblems() {
		for (Property p : faulty) {
			p.setProperty("#errors", null);
		}
		// Keeps the problems in the order they were reported.
		Map<Property, List<ParseError>> errors = new LinkedHashMap<>();
		List<ErrorRange> listed = new ArrayList<>();
		for (Object o : (List) problems.get()) {
			Problem problem = (Problem) o;
			// A problem without an element belongs to the document; the others are mapped from the
			// compiled copy to the shown document.
			Element at = problem.getElement() == null ? document() : original(problem.getElement());
			if (problem.getProperty() != null) {
				at = at.getProperty(problem.getProperty());
				// lineOf counts from 1; ParseError takes the line counted from 0.
				errors.computeIfAbsent((Property) at, p -> new ArrayList<>()).add(new ParseError(problem.getStart(), problem.getEnd(),
					lineOf((String) ((Property) at).getValue(), problem.getStart()) - 1, problem.getType(), problem.getMessage()));
			}
			// Document problems are labelled with their type, the others with the path of their
			// element.
			listed.add(new ErrorRange(treeNode(at), problem.getStart(), problem.getEnd(), (at == document() ? problem.getType() : path(at)) + ": " + problem.getMessage()));
		}
		errors.forEach((p, list) -> p.setProperty("#errors", list));
		faulty = new ArrayList<>(errors.keySet());
		list(listed);
	}

	/** Moves the code editor to a window of its own until that closes. */
	private void detach() {
		// Already in its own window: nothing to do.
		if (codePanel.getParent() != cards) {
			return;
		}
		cards.remove(codePanel);
		((CardLayout) cards.getLayout()).show(cards, "none");
		// the card layout leaves the panel it no longer shows hidden
		codePanel.setVisible(true);
		// A text must be shown in the code panel. Closing the window puts the panel back and shows
		// the selection again, unless the panel is already back.
		new ViewFrame(path(codePanel.element.getProperty(codePanel.propertyName)), codePanel, new ViewFrame.Finder(this), () -> {
			if (codePanel.getParent() != cards) {
				cards.add(codePanel, "code");
				show((Element) filter.selected);
			}
		}).setVisible(true);
	}

	/** Aligns the locations, branch points and nails of the template to the grid, as one undo step. */
	private void snapify() {
		AbstractTemplate template = editor.getTemplate();
		List<Command> commands = new ArrayList<>();
		for (Node n = template == null ? null : template.getFirst(); n != null; n = n.getNext()) {
			// Visits the node, then its children one level down: e starts at n, moves to n's first
			// child, then along that child's siblings.
			for (Node e = n; e != null; e = e == n ? n.getFirst() : e.getNext()) {
				// An element without a local x has no position of its own to snap.
				if (!e.isPropertyLocal("x")) {
					continue;
				}
				// snap returns a multiple of the integer grid size, so the cast drops nothing.
				commands.add(new SetPropertyCommand(e, "x", (int) editor.snap(e.getX())));
				commands.add(new SetPropertyCommand(e, "y", (int) editor.snap(e.getY())));
			}
		}
		if (!commands.isEmpty()) {
			// template is non-null here, since commands exist only when it has nodes.
			template.getCommandManager().execute(commands.toArray(new Command[0]));
		}
	}

	private void zoomToFit() {
		JScrollPane pane = (JScrollPane) editor.view.getParent().getParent();
		Dimension size = editor.view.getPreferredSize();
		double zoom = editor.view.zoom;
		// Scales by the smaller of the two ratios so the whole drawing fits. For example, a
		// 600x400 viewport and a 1200x400 drawing at zoom 1 give zoom 0.5.
		editor.view.setZoom(zoom * Math.min(pane.getViewport().getWidth() / (double) size.width, pane.getViewport().getHeight() / (double) size.height));
	}

	/** Saves a copy of the document holding only the selected template. */
	private void exportTemplate() {
		JFileChooser chooser = new JFileChooser(Main.getCurrentDir());
		// The chooser opens only when a template is selected.
		if (!isTemplateSelected() || chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			Document copy = (Document) document().clone();
			// The clone holds other node objects, so the template is found there by its index
			// among the tree's children.
			int index = ElementTreeModel.childrenOf(document()).indexOf(filter.selected);
			Node keep = (Node) ElementTreeModel.childrenOf(copy).get(index);
			for (Node n = copy.getFirst(), next; n != null; n = next) {
				// next is read before n is removed, so the walk does not depend on n after its
				// removal.
				next = n.getNext();
				if (n != keep) {
					n.remove();
				}
			}
			copy.save(chooser.getSelectedFile());
		} catch (CloneNotSupportedException | IOException ex) {
			Main.errorDialog.showException(ex);
		}
	}

	@Override
	public String getTabName() {
		return "Editor";
	}

	@Override
	public String getTabTooltip() {
		return "Edit the templates and declarations of the system";
	}

	@Override
	public boolean isAvailableOffline() {
		return true;
	}

	@Override
	public boolean canZoom() {
		return true;
	}

	@Override
	public boolean canZoomToFit() {
		return true;
	}

	@Override
	public CommandManager getCommandManager() {
		return document() == null ? null : document().getCommandManager();
	}

	public void setStatusMessage(String message) {
		// An empty label collapses, so a space keeps the status line's height.
		status.setText(message.isEmpty() ? " " : message);
	}

	public void setEditingEnabled(boolean enabled) {
		processField.setEditable(enabled);
		parameterField.setEditable(enabled);
		typeField.setEnabled(enabled);
		modeField.setEnabled(enabled);
		codePanel.editor.setEditable(enabled);
		taEditor.view.setEnabled(enabled);
		lscEditor.view.setEnabled(enabled);
	}

	public AbstractEditTool getCurrentTool() {
		return editor.currentTool();
	}

	public int getTemplateCount() {
		int count = 0;
		// Counts every top-level node, templates or not.
		for (Node n = document() == null ? null : document().getFirst(); n != null; n = n.getNext()) {
			count++;
		}
		return count;
	}

	public boolean isTemplateSelected() {
		return filter.selected instanceof AbstractTemplate;
	}

	/**
	 * Shows the template of an element that an undo or redo changed; a chart is drawn anew, as an anchor's change sends no event,
	 * and its type and mode are shown again.
	 */
	public void showElement(Element element) {
		AbstractTemplate template = element == null ? null : element.getTemplate();
		// Only a template of the shown document is selected, and only if it is not already
		// selected.
		if (template != null && template != filter.selected && template.getDocument() == document()) {
			filter.setSelected(template);
		}
		if (editor == lscEditor && lscEditor.getTemplate() != null) {
			lscEditor.refresh();
			typeField.bind(lscEditor.getTemplate());
			modeField.bind(lscEditor.getTemplate());
		}
	}

	/** A choice of values for one property of the shown LSC template. */
	public static final class SelectionField extends JComboBox<String> {
		private final String propertyName;
		private Element element;

		SelectionField(String propertyName, String... values) {
			super(values);
			this.propertyName = propertyName;
			addActionListener(e -> commitSelection());
		}

		void bind(Element element) {
			// element is null while the item is set, so the action fired by setSelectedItem writes
			// nothing back.
			this.element = null;
			Object value = element == null ? null : element.getPropertyValue(propertyName);
			// An unset property shows the first value.
			setSelectedItem(value == null ? getItemAt(0) : value);
			this.element = element;
		}

		/** Writes the chosen value to the template where it differs. */
		public void commitSelection() {
			Object value = element == null ? null : element.getPropertyValue(propertyName);
			// An unset property counts as the first value, so picking that value writes nothing.
			if (element != null && !getSelectedItem().equals(value == null ? getItemAt(0) : value)) {
				element.getCommandManager().execute(new SetPropertyCommand(element, propertyName, getSelectedItem()));
			}
		}
	}
}
