/*
 * Drives the concrete simulator view: it keeps a trace of concrete states in traceModel and shows
 * it as a list, a message sequence chart, a Gantt chart and trajectory plots, while highlighting
 * the selected state's locations, variable values and chosen edges in the process editors.
 * Repository listeners bring in new traces and strategy lists, and loadTrace replaces the model,
 * selects the last state and marks every view dirty. Selection changes and dirty marks all pass
 * through scheduleUpdate, which coalesces them into one event-queue task that redraws only the
 * dirty views and recomputes which navigation, play and random actions are enabled. Strategy
 * choice and random steps go to the engine asynchronously and finish on the Swing thread.
 */
package unnamed;

import com.uppaal.engine.CancellableToken;
import com.uppaal.engine.SwingFuture;
import com.uppaal.engine.protocol.viewmodel.RandomTransitionQuery.RandomSemantics;
import com.uppaal.gui.Main;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Location;
import com.uppaal.model.system.SystemEdge;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTrace;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;
import com.uppaal.model.system.concrete.RandomTransition;
import com.uppaal.plugin.Repository.ChangeType;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;

/**
 * Simulator panel implementation.
 * Enables simulation of UPPAAL systems.
 */
@ComponentNames(names = {"strategyCombo", "transitionChooser", "traceList", "randomButton", "slider", "variableTree",
        "processScrollPane", "mainArea", "mainSplit", "trajectoryPane", "ganttPaneParent", "ganttPane",
        "transitionChooser", "playTraceButton"})
public final class SimulatorTab extends SystemModel {

    // Source of the strategy names offered in strategyCombo; its listener rebuilds the combo each
    // time the list changes.
    private final ObservableRepository<List<String>> strategyListSource;

    // Repository holding the current concrete trace; computeTrace puts into it, and its REPLACED
    // listener reads new traces back into traceModel.
    private final ObservableRepository<ConcreteTrace> traceSource;
    // List model of the trace's states; the indices of traceList's selection index into it.
    final ConcreteTraceModel traceModel = new ConcreteTraceModel();
    // Fetches traces from the engine into traceModel, and is handed to transitionChooser in the
    // constructor.
    private final ConcreteTraceLoader traceRequester = new ConcreteTraceLoader(traceModel);
    private JScrollPane processScrollPane;
    private JComboBox strategyCombo;
    // Editor document that receives the plot list whenever trajectoryModel's plots change.
    private ObservableRepository<Document> documentSource;
    JPanel ganttPaneParent;
    public ZoomableScrollPane ganttPane;
    final TraceModel trajectoryModel = new TraceModel();
    HorizonsPanel trajectoryPane;
    private SplitPanel mainSplit;
    private RandomButtonGroup randomButton;
    private JToggleButton playTraceButton;
    public SimulatorPanel transitionChooser;
    TimelineData ganttModel;

    // Defines which views are out of date
    private boolean locationsDirty = false;
    private boolean variablesDirty = false;
    private boolean edgesDirty = false;
    private boolean actionsDirty = false;

    // Defines whether a view update is pending
    private boolean updatePending = false;

    // Navigates the trace.
    final RunnableScheduler traceNavigator = new RunnableScheduler();

    // Summarizes the trace.
    private final TraceSummary traceSummary = new TraceSummary();

    // Actions
    public AbstractAction nextAction = new StepForwardAction(this);
    public AbstractAction prevAction = new ResetAction(this);
    public AbstractAction firstAction = new FirstStateAction(this);
    public AbstractAction lastAction = new LastStateAction(this);

    {
        // Zoom in/out actions; the instances are not kept.
        new ZoomInAction(this);
        new ZoomOutAction(this);
    }

    public AbstractAction ganttZoomFitAction = new FitToWidthAction(this);
    public AbstractAction strategyChoosenAction = new ClearAction(this);
    public AbstractAction showGanttAction = new ToggleGanttVisibleAction(this);

    private String selectedStrategy = "";
    // Registered on traceModel in the constructor, so it hears every change to the list of states.
    private ListDataListener traceListListener = new TraceListDataAdapter(this);
    public EngineAction randomAction = new RandomTransitionAction(this);
    // Its active flag keeps play disabled in scheduleUpdate while set.
    final ScheduledTask randomTask = new AutoTimeTask(this);
    public EngineAction toggleAutomaticTimeAction = new PlayAction(this);
    // Its active flag keeps the random action disabled in scheduleUpdate while set.
    final ScheduledTask playTask = new TraceSelectionListener(this);

    // Returns the state at the list selection, or null when nothing is selected and the index is
    // -1.
    private ConcreteState getCurrentState() {
        int sel = getSelectedIndex();
        return sel >= 0 ? traceModel.getStateAt(sel) : null;
    }

    // Moves the selection one state on; with 5 states, index 4 selected or no selection, nothing
    // happens.
    final void stepForward() {
        int sel = getSelectedIndex();
        if (sel >= 0 && sel < traceModel.getSize() - 1) selectTraceIndex(sel + 1);
    }

    // Moves the selection back one state; nothing happens at index 0 or with no selection (-1).
    final void stepBackward() {
        int sel = getSelectedIndex();
        if (sel > 0 && sel < traceModel.getSize()) selectTraceIndex(sel - 1);
    }

    // Wires repositories and key bindings first, then loads the XML layout that creates the named
    // components, then configures those components; every step after layout.load relies on the
    // fields it fills.
    public SimulatorTab(SystemInspector inspector) {
        super(inspector);

        RepositoryRegistry repositories = inspector.repositories;
        documentSource = repositories.getEditorDocument();

        // Update strategy list when it changes.
        strategyListSource = repositories.getStrategyList();
        // Sets strategiesDirty before the rebuild because updateStrategyCombo returns at once when
        // the flag is clear.
        strategyListSource.addListener(e -> {
            strategiesDirty = true;
            updateStrategyCombo();
        });

        // Load the trace when it changes.
        traceSource = repositories.getConcreteTrace();
        // A replacement is always flagged but loaded only while the tab is visible; updateView
        // loads the flagged trace once it runs.
        traceSource.addListener(ChangeType.REPLACED, e -> {
            traceReplaced = true;
            if (isVisible()) loadTrace((ConcreteTrace)e.getNewValue());
        });

        // Update various tracks when the trace changes.
        ganttModel = new TimelineData(inspector.getSystem());
        traceModel.addListDataListener(traceListListener);

        // Key bindings.
        ActionMap actionMap = getActionMap();
        actionMap.put("prev", prevAction);
        actionMap.put("next", nextAction);
        actionMap.put("first", firstAction);
        actionMap.put("last", lastAction);
        actionMap.put("play", toggleAutomaticTimeAction);
        actionMap.put("random", randomAction);

        // Bindings work anywhere in the focused window, not only when this panel has focus; the
        // "step" name that ENTER maps to is only put in the action map once transitionChooser
        // exists, further down.
        InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("Q"), "prev");
        inputMap.put(KeyStroke.getKeyStroke("A"), "next");
        inputMap.put(KeyStroke.getKeyStroke("P"), "play");
        inputMap.put(KeyStroke.getKeyStroke("R"), "random");
        inputMap.put(KeyStroke.getKeyStroke("F"), "first");
        inputMap.put(KeyStroke.getKeyStroke("L"), "last");
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), "step");

        showGanttAction.setEnabled(false);

        // Initialize interactive elements. Requires access to above elements.
        XmlLayout layout = new XmlLayout(this);
        // Fills the fields listed in @ComponentNames; every use of those components below depends on
        // this call coming first.
        layout.load("xml/ConcreteSimulator.xml", this);

        // Setup majority of elements.
        processScrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        processScrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
        processScrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);

        // Placeholder item; updateStrategyCombo removes all items and adds "No Strategy" first
        // when a strategy list arrives.
        strategyCombo.addItem("");

        mainArea.setBackground(EditorTheme.getInstance().background);
        mainArea.setLayout(new ContentLayout());

        // Slider labels.
        Dictionary<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
        // Value 0 is labelled fast and 100 slow; the slider value is passed to
        // traceNavigator.setPeriod, so a smaller value gives a shorter period.
        labels.put(0, new JLabel(messages.getString("s_slider_fast"), SwingConstants.RIGHT));
        labels.put(100, new JLabel(messages.getString("s_slider_slow"), SwingConstants.LEFT));
        slider.setLabelTable(labels);

        StateListCellRenderer renderer = new StateListCellRenderer(this);
        traceList.setCellRenderer(renderer);
        // Uses the renderer's preferred height for every row instead of measuring each cell.
        traceList.setFixedCellHeight(renderer.getPreferredSize().height);
        traceList.setModel(traceModel);
        traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        traceList.setFont(traceList.getFont().deriveFont(Font.PLAIN));

        // Gantt chart.
        ganttPane.sidePanel = new LabelPanel(ganttModel, ganttPane);
        ganttPane.chart = new GanttChart(ganttModel, ganttPane);
        ganttPane.headerPanel = new TimeRuler(ganttModel, ganttPane);
        ganttPane.updateZoom();
        ganttPane.setEnabled(true);
        ganttPane.setVisible(true);
        ganttPane.setAutoscrolls(true);
        ganttPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        ganttPane.getViewport().setAutoscrolls(true);
        ganttPane.getVerticalScrollBar().setUnitIncrement(20);
        ganttPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, new CornerComponent());

        // Trajectory plots, hidden initially.
        trajectoryPane.setSource(trajectoryModel);
        trajectoryPane.setEnabled(true);
        trajectoryPane.setVisible(true);
        trajectoryPane.setSize(100, 100);
        Dimension size = new Dimension(100, 100);
        trajectoryPane.setMinimumSize(size);
        trajectoryPane.setPreferredSize(size);
        trajectoryPane.setLayout(new GridLayout(0, 1));
        trajectoryPane.setVisible(false);

        // Main message sequence chart panel for trace
        mscView = new MscPanel(systemSource.get(), traceModel, traceList.getSelectionModel());
        mainSplit.add(mscView);
        mscView.setComponentPopupMenu((JPopupMenu)layout.load("xml/MSCPopupMenu.xml"));

        // Disable actions.
        toggleAutomaticTimeAction.setEnabled(false);
        randomAction.setEnabled(false);
        nextAction.setEnabled(false);
        prevAction.setEnabled(false);
        firstAction.setEnabled(false);
        lastAction.setEnabled(false);
        updateRandomButtons();

        // Follow what happens...
        traceList.addListSelectionListener(this::onTraceSelectionChanged);
        // Each slider move sets the navigator period to the new value.
        slider.addChangeListener(e -> {
            if (e.getSource() instanceof JSlider) {
                JSlider s = (JSlider)e.getSource();
                traceNavigator.setPeriod(s.getValue());
            }
        });

        // Initialize with a sane value.
        traceNavigator.setPeriod(slider.getValue());

        variableTree.setFont(variableTree.getFont().deriveFont(Font.PLAIN));

        // Connect transition chooser.
        transitionChooser.attach(traceRequester, traceList.getSelectionModel(), inspector, trajectoryModel, traceNavigator);
        // The ENTER binding made earlier only resolves from here on.
        actionMap.put("step", transitionChooser.playAction);

        // Attach transition listener so state changes update the editor.
        transitionChooser.trace.addListener(new TrajectoryListener(this));

        // Disable trace list while stepping
        traceNavigator.addChangeListener(e -> traceList.setEnabled(!traceNavigator.hasTask()));

        // Update repository when plots change.
        trajectoryModel.listeners.add(PlotsChangedListener.class, this::updatePlots);

        randomAction.setEngine(inspector.engine);
        toggleAutomaticTimeAction.setEngine(inspector.engine);
    }

    // Passes the full current plot list to the editor document each time the plots change.
    private void updatePlots() {
        List plots = trajectoryModel.getPlots();
        Document document = documentSource.get();
        document.setConcretePlots(plots);
    }

    // Rebuilds the semantics options: Random is added with true, Stochastic with true only when a
    // system is loaded and supports stochastic methods, so it is false during construction if no
    // system exists yet.
    private void updateRandomButtons() {
        randomButton.clear();
        randomButton.addOption("Random", "random", true);
        randomButton.addOption("Stochastic", "stochastic", systemSource.get() != null && systemSource.get().getSupportedMethods().stochastic);
    }

    @Override
    public final String getTabName() {
        return messages.getString("sc_tabname");
    }

    @Override
    public final String getTabTooltip() {
        return messages.getString("sc_tabtooltip");
    }

    /**
     * No icon for this tab.
     */
    @Override public final Icon getTabIcon() { return null; }

    // Maps "No Strategy" or no selection to the empty strategy and sends it to the engine only
    // when it differs from selectedStrategy, which is updated before the engine answers. On
    // success a non-empty strategy switches the random semantics to the stochastic option, then
    // the initial trace is recomputed. Example: choosing "No Strategy" after "s1" sends "" and
    // recomputes without touching the semantics.
    final void applyStrategy() {
        if (systemSource.get() == null) return;
        String selected = (String)strategyCombo.getSelectedItem();
        String strategy = selected == null || selected.equals("No Strategy") ? "" : selected;

        if (!strategy.equals(selectedStrategy)) {
            selectedStrategy = strategy;

            inspector.engine.setStrategy(strategy, false).swingExceptionally(Main.errorDialog::show).thenAccept(result -> {
                if (!strategy.isEmpty()) {
                    // Select the stochastic option.
                    for (int i = 0; i < randomButton.options.size(); i++) {
                        if (randomButton.options.get(i).value.equals("stochastic")) {
                            randomButton.selectedIndex = i;
                            randomButton.updateButtons();
                            break;
                        }
                    }
                }
                computeTrace();
            });
        }
    }

    private void loadTrace(ConcreteTrace trace) {
        // Apply any complete refresh when concrete trace is available.
        if (systemChanged && systemSource != null) {
            refreshViews();
        }

        mscView.setSystem(systemSource.get());

        markVariablesDirty();

        traceModel.replaceTrace(trace);
        traceSummary.update(trace);

        // Select the last state by default.
        selectTraceIndex(traceModel.getSize() - 1);

        traceReplaced = false;

        // Every view is marked dirty so the one scheduled update redraws all of them for the new
        // trace.
        locationsDirty = true;
        variablesDirty = true;
        edgesDirty = true;
        actionsDirty = true;
        saveTraceAction.setEnabled(traceModel.getSize() > 0);
        scheduleUpdate();
    }

    @Override
    public final void reset() {
        traceNavigator.schedule(null);

        super.reset();

        // Clears the Gantt data, asks the engine for a new initial trace, which arrives later, and
        // drops variableModel.
        ganttModel.clear();
        computeTrace();
        variableModel = null;

        if (isVisible()) {
            updateView();
        }
    }

    @Override
    public final void refreshViews() {
        traceNavigator.schedule(null);

        super.refreshViews();

        // Random buttons are rebuilt even with no system, so Stochastic is then disabled;
        // everything below needs a system.
        UppaalSystem system = systemSource.get();
        updateRandomButtons();
        if (system == null) return;

        trajectoryPane.setSource(trajectoryModel);

        variableTree.showSystem(system, variableModel, trajectoryModel);

        // A fresh TimelineData is built for the current system and given to the pane, replacing
        // the one made in the constructor.
        ganttModel = new TimelineData(inspector.getSystem());
        ganttPane.setData(ganttModel);
    }

    // Asks the engine for the initial trace of the current system and does nothing without one. On
    // success, on the Swing thread, it puts traceModel's trace into traceSource and loads
    // trajectory plots for it; errors go to Main.showNonLicenseException.
    private void computeTrace() {
        UppaalSystem system = systemSource.get();
        if (system == null) return;

        traceRequester.loadInitialTrace(system, inspector.engine)
                .swingExceptionally(Main::showNonLicenseException)
                .swingAccept(trace -> {
                    traceSource.put(traceModel.trace);
                    trajectoryModel.loadSystem(system, inspector.engine, traceModel, trace);
                });
    }

    // Must run on the event thread. Indices outside 0 to size-1 are ignored, such as -1 for an
    // empty trace; otherwise it selects and scrolls to the state, and a changed selection fires
    // onTraceSelectionChanged.
    public final void selectTraceIndex(int index) {
        assert EventQueue.isDispatchThread();
        if (traceModel == null) return;
        if (index < 0 || index >= traceModel.getSize()) return;
        traceList.setSelectedIndex(index);
        traceList.ensureIndexIsVisible(index);
    }

    // Lists all variables followed by all clocks except the one named "t(0)", with the array one
    // shorter when that clock exists. vars doubles as the write index for clocks: with 3 variables
    // and clocks t(0) and x, the array has 4 slots and x goes to all[3]. If the dialog returns
    // true, the variable tree is rebuilt and refilled with the current state's values.
    @Override
    public final void editVisibleVariables() {
        UppaalSystem system = systemSource.get();
        int vars = system.getNoOfVariables();
        int clocks = system.getNoOfClocks();
        String[] all;
        if (system.getClockNames().contains("t(0)")) {
            all = new String[vars+clocks-1];
        }
        else {
            all = new String[vars+clocks];
        }
        for (int v = 0; v < vars; v++) all[v] = system.getVariableName(v);
        for (int c = 0; c < clocks; c++)
            if (!system.getClockName(c).equals("t(0)")) all[vars++] = system.getClockName(c);
        if (VisibleVariablesDialog.show(JOptionPane.getFrameForComponent(this), messages.getString("s_visibleVariables"), all, variableModel)) {
            variableTree.showSystem(systemSource.get(), variableModel, trajectoryModel);
            variableTree.showConcreteValues(getCurrentState(), null, variableModel);
        }
    }

    // Each mark also schedules an update; marks made before that update runs share it.
    private void markVariablesDirty() {
        variablesDirty = true;
        scheduleUpdate();
    }

    final void markEdgesDirty() {
        edgesDirty = true;
        scheduleUpdate();
    }

    public final void markActionsDirty() {
        actionsDirty = true;
        scheduleUpdate();
    }

    // Transitions leaving the selected state, or none if nothing is selected.
    private ConcreteTransitionDelays[] getRandomTransitions() {
        // Returns an empty array rather than null, so callers can test its length.
        int sel = getSelectedIndex();
        return sel >= 0 && sel < traceModel.getSize()
                ? traceModel.getTraceElement(sel).getTransitions() : new ConcreteTransitionDelays[0];
    }

    // Only the first call while updatePending is false posts a task; later calls just set flags
    // that the posted task reads. The task reads the selection when it runs, not when it was
    // posted, redraws each dirty view and clears its flag, and clears updatePending at the end,
    // after which the next mark posts a new task.
    private void scheduleUpdate() {
        if (!updatePending) {
            updatePending = true;
            EventQueue.invokeLater(() -> {
                ConcreteState state = getCurrentState();

                if (locationsDirty) {
                    // With no selected state or no system, every editor's location highlight is
                    // cleared.
                    if (state == null || systemSource.get() == null) {
                        for (SystemEditorPanel editorPanel : editorPanels)
                            editorPanel.selectLocation((Location)null);
                    } else {
                        SystemLocation[] locations = state.getLocations();
                        // Only as many processes as both the system and the editor panels have are
                        // highlighted; the state's i-th location goes to the i-th panel.
                        int procs = Math.min(systemSource.get().getNoOfProcesses(), editorPanels.length);
                        for(int i = 0; i < procs; i++)
                            editorPanels[i].selectLocation(locations[i].getLocation());
                    }
                    locationsDirty = false;
                }

                if (variablesDirty) {
                    if (state != null) {
                        variableTree.showConcreteValues(state, null, variableModel);
                    }
                    variablesDirty = false;
                }

                if (edgesDirty) {
                    // Edge highlights are cleared first, then each edge of the delay selected in
                    // transitionChooser is highlighted in its own process's panel.
                    for (SystemEditorPanel editorPanel : editorPanels) {
                        if (editorPanel != null) editorPanel.selectEdge((Edge) null);
                    }
                    ConcreteTransitionDelays delay = transitionChooser.getSelectedDelay();
                    if (delay != null) {
                        SystemEdgeSelect[] edges = delay.getEdges();
                        for (SystemEdge edge : edges) {
                            SystemEditorPanel editorPanel = editorPanels[edge.getProcess().getIndex()];
                            editorPanel.selectEdge(edge.getEdge());
                        }
                    }
                    edgesDirty = false;
                }

                if (actionsDirty) {
                    // Play needs a selected state that is not the last, and is off while random
                    // steps run.
                    toggleAutomaticTimeAction.setEnabled(getSelectedIndex() != -1 && getSelectedIndex() != traceModel.getSize() - 1 && !randomTask.active);
                    // Random is allowed when the selected state has outgoing transitions or random
                    // steps run, but never while the trace plays.
                    randomAction.setEnabled(
                        (getRandomTransitions().length > 0 || randomTask.active) &&
                        !playTask.active
                    );
                    // Navigation is off while the navigator has a task. Example: with 4 states and
                    // index 3 selected, next and last are off while prev and first are on.
                    nextAction.setEnabled(getSelectedIndex() != -1 && getSelectedIndex() != traceModel.getSize() - 1 && traceNavigator.task == null);
                    prevAction.setEnabled(getSelectedIndex() > 0 && traceNavigator.task == null);
                    firstAction.setEnabled(traceModel.getSize() > 0 && getSelectedIndex() > 0 && traceNavigator.task == null);
                    lastAction.setEnabled(traceModel.getSize() > 0 && getSelectedIndex() != traceModel.getSize() - 1 && traceNavigator.task == null);
                    actionsDirty = false;
                }

                // Save follows the trace size on every run, whatever flags were set.
                saveTraceAction.setEnabled(traceModel.getSize() > 0);

                updatePending = false;
            });
        }
    }

    // Update strategy combo box if strategies have changed.
    private void updateStrategyCombo() {
        // Skip if the strategies have not changed.
        if (!strategiesDirty) return;
        // The combo is rebuilt with "No Strategy" first; the previous strategy is kept only if
        // still listed, otherwise selectedStrategy becomes empty. It is enabled only when at least
        // one strategy follows that first entry.
        List<String> strategies = strategyListSource.get();

        boolean found = false;
        strategyCombo.removeAllItems();
        strategyCombo.addItem("No Strategy");
        if (strategies != null) {
            for (String strategy : strategies) {
                if (strategy.equals(selectedStrategy)) found = true;
                strategyCombo.addItem(strategy);
            }
        }
        if (!found) selectedStrategy = "";
        strategyCombo.setSelectedItem(selectedStrategy);
        strategiesDirty = false;
        strategyCombo.setEnabled(strategyCombo.getItemCount() > 1);
    }

    private void onTraceSelectionChanged(ListSelectionEvent e) {
        int sel = getSelectedIndex();
        if (traceModel.getSize() > 0 && sel > 0) assert sel >= 0 && sel < traceModel.getSize();

        // Records the selection as the navigator's requested id and resets lastRunId to -1 when
        // the selection moves before it, for example selecting 2 after a run reached 5; the dirty
        // marks that follow share one scheduled update.
        traceNavigator.requestId = sel;
        if (sel < traceNavigator.lastRunId) traceNavigator.lastRunId = -1;

        locationsDirty = true;
        scheduleUpdate();
        markActionsDirty();
        markVariablesDirty();
    }

    // Applies what was deferred while the tab was hidden, in order: the pending system refresh,
    // the strategy list, the replaced trace, then a requested system reload; the refresh comes
    // first because loadTrace shows the trace against the current system. The Gantt chart is
    // offered only when the system defines one with rows, and opened automatically only when
    // autoOpenGanttChart is set.
    @Override
    public final void updateView() {
        UppaalSystem system = systemSource.get();
        loadTraceAction.setEnabled(system != null);
        saveTraceAction.setEnabled(system != null && traceModel.getSize() > 0);
        inspector.viewProcessesAction.setEnabled(system != null);
        inspector.viewVariablesAction.setEnabled(system != null);
        inspector.viewFullDBMAction.setEnabled(false);
        showGanttAction.setEnabled(true);
        markActionsDirty();

        if (systemChanged && system != null) {
            refreshViews();
        }

        if (strategiesDirty) {
            updateStrategyCombo();
        }

        if (traceReplaced) {
            loadTrace(traceSource.get());
        }

        if (reloadPending) {
            // Cleared before reloading so one request leads to at most one reload.
            reloadPending = false;
            if (inspector.shouldUpdateSystem()) inspector.reloadSystem();
        }

        if (system != null && system.getGanttChart() != null && system.getGanttChart().noOfRows() > 0) {
            inspector.showGanttChartItem.setEnabled(true);
            if (Main.mainOptions.autoOpenGanttChart) {
                ganttPaneParent.setVisible(true);
                inspector.showGanttChartItem.setState(true);
                ganttPane.refresh();
            } else {
                ganttPaneParent.setVisible(false);
                inspector.showGanttChartItem.setState(false);
            }
        } else {
            inspector.showGanttChartItem.setEnabled(false);
            ganttPaneParent.setVisible(false);
        }
    }

    /**
     * Disables the process, variable and Gantt chart actions.
     */
    @Override
    public final void onDeactivate() {
        traceNavigator.schedule(null);
        inspector.viewProcessesAction.setEnabled(false);
        inspector.viewVariablesAction.setEnabled(false);
        showGanttAction.setEnabled(false);
    }

    public final JList getTraceList() {
        return traceList;
    }

    // Maps the selected option's value to engine semantics, and throws for any other value. It
    // asks the engine for a random transition from the state selected in transitionChooser, up to
    // its horizon, then executes the answer or, on failure, stops the navigator and shows the
    // error. A selected index is required.
    public final SwingFuture requestRandomTransition() {
        RandomSemantics semantics;
        switch (randomButton.options.get(randomButton.selectedIndex).value) {
            case "random": semantics = RandomSemantics.Random; break;
            case "stochastic": semantics = RandomSemantics.Stochastic; break;
            default: throw new RuntimeException("Unknown semantics selected");
        }

        // Make sure the asynchronous request can be cancelled.
        if (transitionChooser.expandCancelToken == null) transitionChooser.expandCancelToken = new CancellableToken();

        // Get parameters.
        double horizon = transitionChooser.getHorizon();

        ConcreteTraceLoader loader = transitionChooser.traceLoader;
        int index = transitionChooser.getSelectedIndex();
        assert index >= 0;
        SwingFuture<RandomTransition> future = transitionChooser.session.engine.getRandomTransition(loader.model.system, loader.model.getStateAt(index), semantics, horizon);
        return future
            .setCancelToken(transitionChooser.expandCancelToken)
            .swingExceptionally(this::handleRandomError)
            .swingAccept(this::applyRandomTransition);
    }

    // Schedules null on the navigator, as reset and onDeactivate do, then shows the error dialog.
    private void handleRandomError(Throwable e) {
        traceNavigator.schedule(null);
        Main.errorDialog.show(e);
    }

    // Hands the edges and delay of the engine's answer to transitionChooser, which executes them
    // as the next step.
    public final void applyRandomTransition(RandomTransition trans) {
        transitionChooser.executeTransition(trans.edges, trans.delay);
    }

    @Override
    public final TraceListModel getTraceListModel() {
        return traceModel;
    }
}
