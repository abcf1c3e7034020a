/*
 * Shows the transitions that can follow the selected state of a concrete trace, lets the user pick
 * one and its delay, and executes it through the engine. attach must be called on the event thread
 * before use; until then updateControls disables every action. Selecting a trace row runs
 * extendTrace, which clears the shared ChoiceModel and refills it with successors. Those come from
 * the trace element when it was computed for at least the current horizon, or from an asynchronous
 * engine request. The horizon actions change horizon and call extendTrace; executeTransition
 * applies a transition at the selected row through traceLoader.
 */
package unnamed;

import com.uppaal.engine.CancellableToken;
import com.uppaal.engine.CannotEvaluateException;
import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.engine.SwingFuture;
import com.uppaal.gui.Main;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteSuccessor;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;
import com.uppaal.model.system.concrete.Limit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

public class SimulatorPanel extends JPanel {
	/**
	 * Localized texts for the buttons and the overwrite warning.
	 */
	private static ResourceBundle messages = ResourceBundle.getBundle("locale.Simulator");
	/**
	 * True when assertions are off for this class; the event-thread checks here and in related
	 * classes are then skipped.
	 */
	static final boolean assertionsOff = !SimulatorPanel.class.desiredAssertionStatus();
	private ConcreteTraceModel traceModel;
	ConcreteTraceLoader traceLoader;
	private TransitionChoicePanel choicePanel;
	/**
	 * Shared with the choice panel, the spinner model and the actions: the candidate transitions,
	 * the selected one and its delay.
	 */
	ChoiceModel trace = new ChoiceModel();
	
	private TraceModel trajectoryModel;
	
	private JTextArea transitionText;
	
	/**
	 * Largest delay explored for successors; the horizon actions keep it between 10 and 2e10.
	 */
	double horizon = 10.0;

	private ListSelectionModel selectionModel;

	/**
	 * Edits the selected transition's delay, not the horizon.
	 */
	HorizonSpinnerModel horizonModel;
	SystemInspector session;
	private RunnableScheduler runner;
	private ImageIcon busyIcon;
	private JLabel busyLabel;
	/**
	 * Created on the first transition and reused for all later ones.
	 */
	CancellableToken cancelToken;
	JSpinner horizonSpinner;
	private EngineAction expandAction = new ExpandHorizonAction(this);
	private EngineAction shrinkAction = new ShrinkHorizonAction(this);
	private AbstractAction 
	earliestDelayAction = new EarliestDelayAction(this),
	lastDelayAction = new LastDelayAction(this);
	private MouseInputAdapter mouseListener = new TraceMouseAdapter(this);


	public EngineAction playAction = new PlayAction2(this);

	

	
	
	/**
	 * Created on the first extendTrace and reused for every successor request.
	 */
	CancellableToken expandCancelToken;
	
	/**
	 * Reacts to the first changed row reported by the event, not to the selected row; rows outside
	 * the trace model are ignored.
	 */
	private ListSelectionListener selectionListener = e -> {
		int firstIndex = e.getFirstIndex();
		if (firstIndex >= 0 && firstIndex < traceModel.getSize()) {
			extendTrace();
		}
	};
	private final ChoiceListener stateListener = new SimulatorStateListener(this);
	
	/**
	 * Returns a completed future holding false when no transition is selected; otherwise runs the
	 * selected transition's edges at the chosen delay.
	 */
	public final SwingFuture executeSelected() {
	    if (!assertionsOff && !EventQueue.isDispatchThread()) throw new AssertionError();
	    int selected = trace.selectedIndex;
		if (selected == -1) {
			return SwingFuture.completedFuture(Boolean.FALSE);
		}
		
		ConcreteTransitionDelays selectedTransition = trace.transitions[selected];

		return executeTransition(selectedTransition.getEdges(), trace.delay);
	}

	/**
	 * Asks before replacing the steps after a row that cannot be overwritten, and declining
	 * returns a completed false future. On failure the scheduled task is cleared and the error
	 * shown; a CannotEvaluateException also rebuilds the choices. Success maps to true.
	 */
	public final SwingFuture executeTransition(SystemEdgeSelect[] edges, double delay) {
		if (cancelToken == null) {
			cancelToken = new CancellableToken();
		}
		
		// Without a selection this is the last row, so the transition applies from the end of the
		// trace.
		int traceSelected = getSelectedIndex();
		
		if (traceSelected >= 0 && !traceModel.canOverwrite(traceSelected)) {
			if (!Main.choiceDialog.confirm(messages.getString("s_overwriteWarning"))) {
				return SwingFuture.completedFuture(Boolean.FALSE).setCancelToken(cancelToken);
			}
		}
		
		SwingFuture<ConcreteState> future = traceLoader.applyTransition(session.engine, getSelectedIndex(), edges, delay, cancelToken);
		future.swingExceptionally(e -> {
			runner.schedule(null);
			if (e instanceof CannotEvaluateException) {
				Main.errorDialog.showError(e);
				extendTrace();
			} else Main.errorDialog.showError(e);
		});
		return future.thenApply(r -> true);
	}

	/**
	 * Before attach, all actions are disabled. Actions that change the trace or the choices stay
	 * disabled while the runner has a task, and the horizon buttons follow the bounds 10 and 2e10
	 * that the horizon actions use.
	 */
	final void updateControls() {
		
		if (trajectoryModel == null || traceModel == null) {
			// Not attached
			shrinkAction.setEnabled(false);
			expandAction.setEnabled(false);
			lastDelayAction.setEnabled(false);
			earliestDelayAction.setEnabled(false);
			playAction.setEnabled(false);
			return;
		}
		
		int selected = trace.selectedIndex;
		// An index outside the transition array counts as no selection.
		if (selected < 0 || selected >= trace.transitions.length) {
			transitionText.setText("");
			earliestDelayAction.setEnabled(false);
			lastDelayAction.setEnabled(false);
		} else {
			transitionText.setText(trace.transitions[selected].getTransitionDescription());
			earliestDelayAction.setEnabled(!runner.hasTask());
			lastDelayAction.setEnabled(!runner.hasTask());
		}

		playAction.setEnabled(trace.selectedIndex != -1 && !runner.hasTask());
		
		trajectoryModel.getMaxDelay();
		shrinkAction.setEnabled(horizon > 10 && !runner.hasTask());
		expandAction.setEnabled(horizon < 2e10 && !runner.hasTask());
	}

	/**
	 * Puts the choice panel in a scroll pane at the center. The south holds a row with the delay
	 * spinner, transition text and play button, the earliest and last buttons to the west, and the
	 * busy icon with the horizon buttons to the east.
	 */
	public SimulatorPanel() {
		super(new BorderLayout());
		JScrollPane choiceScroll = new JScrollPane();
		choicePanel = new TransitionChoicePanel(trace);
		choicePanel.addMouseListener(mouseListener);
		choiceScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		choiceScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		choiceScroll.setViewportView(choicePanel);
		choiceScroll.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);		
		add(choiceScroll, BorderLayout.CENTER);

		JPanel bot = new JPanel(new BorderLayout());
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		JPanel west = new JPanel();
		JPanel east = new JPanel();
		
		bot.add(panel, BorderLayout.NORTH);
		bot.add(west, BorderLayout.WEST);
		bot.add(east, BorderLayout.EAST);
		
		horizonSpinner = new JSpinner();
		transitionText = new JTextArea();
		JButton playButton = new JButton();
		playButton.setAction(playAction);
		playButton.setIcon(IconLoader.scaledImageIconFromResource("media-playback-start.svg", 16, 16));
		
		// The spinner and the text share spare width through weightx 1, while the play button
		// keeps its preferred width.
		GridBagConstraints horizonc = new GridBagConstraints();
		horizonc.gridx = 1;
		horizonc.weightx = 1;
		horizonc.fill = GridBagConstraints.HORIZONTAL;
		horizonc.insets = new Insets(4, 4, 4, 4);

		GridBagConstraints textc = new GridBagConstraints();
		textc.gridx = 2;
		textc.weightx = 1;
		textc.fill = GridBagConstraints.HORIZONTAL;
		textc.insets = new Insets(4, 4, 4, 4);

		GridBagConstraints playButtonc = new GridBagConstraints();
		playButtonc.gridx = 3;
		playButtonc.fill = GridBagConstraints.HORIZONTAL;
		playButtonc.insets = new Insets(4, 4, 4, 4);
		panel.add(horizonSpinner, horizonc);
		panel.add(transitionText, textc);
		panel.add(playButton, playButtonc);
		
		JButton decreaseHorizon = new JButton();
		JButton increaseHorizon = new JButton();
		decreaseHorizon.setAction(shrinkAction);
		increaseHorizon.setAction(expandAction);
		decreaseHorizon.setText(messages.getString("s_shrinkHorizon"));
		increaseHorizon.setText(messages.getString("s_expandHorizon"));
		// The busy icon is scaled to the horizon buttons' height so the east row stays aligned.
		int buttonHeight = decreaseHorizon.getMinimumSize().height;
		
		busyLabel = new JLabel();
		busyIcon = IconLoader.imageIconFromUrl(IconFactory.resourceUrl("loading.svg"));
		busyIcon.setImage(busyIcon.getImage().getScaledInstance(buttonHeight, buttonHeight, Image.SCALE_DEFAULT));
		busyLabel.setMinimumSize(new Dimension(busyIcon.getIconWidth(), busyIcon.getIconHeight()));
		busyLabel.setIcon(busyIcon);
		
		east.add(busyLabel);
		east.add(decreaseHorizon);
		east.add(increaseHorizon);
				
		JButton earliestDelayButton = new JButton();
		JButton lastDelayButton = new JButton();
		earliestDelayButton.setAction(earliestDelayAction);
		lastDelayButton.setAction(lastDelayAction);
		earliestDelayButton.setText(messages.getString("s_earliestDelay"));
		lastDelayButton.setText(messages.getString("s_lastDelay"));
		earliestDelayButton.setIcon(IconLoader.scaledImageIconFromResource("media-skip-backward.svg", 16, 16));
		lastDelayButton.setIcon(IconLoader.scaledImageIconFromResource("media-skip-forward.svg", 16, 16));
		
		west.add(earliestDelayButton);
		west.add(lastDelayButton);
		
		add(bot, BorderLayout.SOUTH);
		// Delay and selection changes in the ChoiceModel refresh the spinner and the controls
		// through this listener.
		trace.addListener(stateListener);
		
		horizonModel = new HorizonSpinnerModel(this);
		horizonSpinner.setModel(horizonModel);
		horizonSpinner.setVisible(true);
		// Set after the model, because JSpinner.setModel installs a default editor and
		// NumberEditor requires a SpinnerNumberModel.
		horizonSpinner.setEditor(new DelayNumberEditor(horizonSpinner));
		shrinkAction.setEnabled(false);
		expandAction.setEnabled(false);
		// No trace model is set yet, so this disables all actions.
		updateControls();
	}

	/**
	 * Wires the panel to its collaborators and takes the trace model from the loader. Each call
	 * adds another selection listener and runner listener. Runner changes refresh the controls, so
	 * actions lock while a task is scheduled.
	 */
	@SuppressWarnings("resource")
	public final void attach(ConcreteTraceLoader traceLoader, ListSelectionModel selectionModel, SystemInspector session, TraceModel trajectoryModel,
			RunnableScheduler runner) {
	    if (!assertionsOff && !SwingUtilities.isEventDispatchThread()) throw new AssertionError();
		
		this.traceLoader = traceLoader;
		this.traceModel = traceLoader.model;
		this.selectionModel = selectionModel;
		this.session = session;
		this.trajectoryModel = trajectoryModel;
		this.runner = runner;
		
		selectionModel.addListSelectionListener(selectionListener);

		runner.addChangeListener(e -> {
			updateControls();
		});

		// The engine actions need the session engine.
		playAction.setEngine(session.engine);
		shrinkAction.setEngine(session.engine);
		expandAction.setEngine(session.engine);
		
		
		
	}
	

	/**
	 * Returns the first selected row, else the last row of a non-empty trace, else -1; it also
	 * returns -1 before attach. With no selection and 5 rows it returns 4.
	 */
	public final int getSelectedIndex() {

		if (selectionModel == null) return -1;
		
		int[] selectedRows = selectionModel.getSelectedIndices();
		int first = selectedRows.length == 0 ? -1 : selectionModel.getSelectedIndices()[0];
		if (first >= 0) return first;
		else 
		if (traceModel.getSize() > 0) {
			return traceModel.getSize() - 1;
		} else return -1;
	}


	/**
	 * Rebuilds the offered transitions for the selected row. The ChoiceModel is reset first, so
	 * stale choices vanish even if nothing replaces them.
	 */
	final void extendTrace() {
	    if (!assertionsOff && !EventQueue.isDispatchThread()) throw new AssertionError();
		
		if (expandCancelToken == null) {
			expandCancelToken = new CancellableToken();
		}
		
		trace.setDelay(0.0);
		trace.setTransitions(new ConcreteTransitionDelays[0]);
		trace.limit = new Limit();
		trace.fireSizeChanged();
		trace.selectIndex(-1);
		
		// With no trace yet the choices stay empty.
		if (traceModel == null || traceModel.getSize() <= 0) return;
		
	    // This local copy is stored on the element in the callback, recording the horizon the
	    // request used even if the field changes meanwhile.
	    double horizon = this.horizon;
	    // The choice panel's scale never drops below 10.
	    choicePanel.maxValue = Double.max(10, horizon);
		choicePanel.repaint();
		
		int selected = getSelectedIndex();
		if (selected == -1) {
			trace.setTransitions(new ConcreteTransitionDelays[0]);
			return;
		}
	
		// Successors come from the state element just before a transition row: a transition at row
		// 3 uses element 2.
		ConcreteTraceElement e = traceModel.getTraceElement(selected - (ConcreteTraceModel.isTransitionIndex(selected) ? 1 : 0));
		// Successors cached for at least the current horizon are reused without an engine call;
		// for a transition row, the edges and delay taken there are selected again.
		if (e.getHorizon() >= this.horizon) {
			trace.setTransitions(e.getTransitions());
			if (ConcreteTraceModel.isTransitionIndex(selected)) {
				e = traceModel.getTraceElement(selected);
				trace.selectEdges(e.getEdges());
				trace.setDelay(e.getDelay());
			}
			return;
		}
		
		// The busy icon stays visible until the request succeeds or fails.
		busyLabel.setVisible(true);
		SwingFuture<ConcreteSuccessor> successorFuture = session.engine.getConcreteSuccessor(traceModel.system, e.getTarget(), this.horizon);
		final ConcreteTraceElement traceElement = e;
		successorFuture
		.setCancelToken(expandCancelToken)
		.swingExceptionally(ex -> {
			Main.errorDialog.showError(ex);
			busyLabel.setVisible(false);
		})
		.swingAccept(successor -> {
			// The result is cached on the element even when the selection has moved.
			traceElement.setTransitions(successor.getTransitions());
			traceElement.setMaxDelay(successor.getMaxDelay());
			traceElement.setHorizon(horizon);
			// A row chosen since then shows its own successors.
			if (selected != getSelectedIndex()) {
				busyLabel.setVisible(false);
				return;
			}

			// Same restoring of the taken edges and delay as on the cached path.
			trace.setTransitions(successor.getTransitions());
			if (ConcreteTraceModel.isTransitionIndex(selected)) {
				ConcreteTraceElement taken = traceModel.getTraceElement(selected);
				trace.selectEdges(taken.getEdges());
				trace.setDelay(taken.getDelay());
			}
			// Only the last row gets a trajectory, drawn up to the smaller of the horizon and the
			// successor's maximal delay: horizon 10 and maximal delay 4 give 4.
			if (getSelectedIndex() == traceModel.getSize() - 1) {
				trajectoryModel.computeConcreteTrajectory(Double.min(this.horizon, successor.getMaxDelay()));
			}
			updateControls();
			busyLabel.setVisible(false);
		});
	}

	/**
	 * Null when no transition is selected or the index lies outside the array.
	 */
	public final ConcreteTransitionDelays getSelectedDelay() {
		final int index = trace.selectedIndex;
		ConcreteTransitionDelays[] transitions = trace.transitions;
		if (index >= 0 && index < transitions.length) return transitions[index];
		else return null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!assertionsOff && !EventQueue.isDispatchThread()) throw new AssertionError();
	
		choicePanel.setEnabled(enabled);
		// Play is enabled only when the panel is enabled and a transition is selected.
		playAction.setEnabled(enabled && getSelectedDelay() != null);
	}

	public final synchronized double getHorizon() {
		return horizon;
	}
}
