/*
 * Drives the concrete simulator tab of one shared main window through its actions and checks the
 * trace, the transition choice, random and automatic stepping, saving and loading, and the gantt,
 * plot and sequence charts. open builds the window once and keeps it in static fields for every
 * test. Before each test, restart reloads the system and waits until the trace is back to its
 * single initial state with one transition offered. All Swing state is read or changed through
 * run, which executes on the event thread. waitFor polls a condition there, and step applies one
 * transition and waits for the trace to grow past it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.model.core2.PlotConfiguration;
import com.uppaal.model.core2.Query;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The concrete simulator and its charts on a model of two processes meeting on a channel (P may send when
 * 2 <= x <= 5, Q receive when y >= 3; a gantt block), through the main window and the engine stand-in.
 */
class SimulatorTabTest {
	static SystemInspector inspector;
	static SimulatorTab sim;

	@BeforeAll
	static void open() throws Exception {
		// Resolved from the test classpath to a File on the test thread, because openFile takes a
		// file rather than a resource stream.
		File model = new File(SimulatorTabTest.class.getResource("/models/pair.xml").toURI());
		run(() -> {
			inspector = new SystemInspector();
			inspector.setSize(1200, 800);
			inspector.setVisible(true);
			inspector.openFile(model);
			sim = inspector.simulatorTab;
			inspector.tabs.setSelectedComponent(sim);
			sim.slider.setValue(0);
		});
	}

	@BeforeEach
	void restart() throws Exception {
		// After open this waits for the first load to produce a trace, so the reload below is not
		// issued before the initial system exists.
		waitFor(() -> sim.traceModel.getSize() > 0);
		// One-element array so the event-thread lambda can hand the previous system back to the
		// waiting condition.
		Object[] old = new Object[1];
		run(() -> {
			old[0] = inspector.getSystem();
			inspector.reloadSystem();
		});
		// The identity check against the old system keeps this from passing on the previous test's
		// trace; size 1 and one offered transition mean only the initial state A,C and its single
		// joint move remain.
		waitFor(() -> inspector.getSystem() != old[0] && sim.traceModel.system == inspector.getSystem() && sim.traceModel.getSize() == 1
				&& sim.transitionChooser.trace.transitions.length == 1);
	}

	@AfterAll
	static void close() throws Exception {
		// Disposes every window, dialogs included, so nothing stays open after the class.
		run(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so test bodies can call methods
	 * declaring throws Exception.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * Runs the job synchronously on the event thread and rethrows any Exception it threw on the
	 * calling thread unwrapped; an AssertionError is not an Exception, so it escapes the catch and
	 * reaches the test as the InvocationTargetException thrown by invokeAndWait.
	 */
	static void run(Job job) throws Exception {
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) throw error[0];
	}

	/**
	 * Sleeps before each check, then evaluates on the event thread: 200 tries of 25 ms give
	 * roughly five seconds before assertTrue fails the test.
	 */
	static void waitFor(BooleanSupplier condition) throws Exception {
		boolean[] done = new boolean[1];
		for (int i = 0; i < 200 && !done[0]; i++) {
			Thread.sleep(25);
			run(() -> done[0] = condition.getAsBoolean());
		}
		assertTrue(done[0]);
	}

	/** Chooses the transition of that index with the delay and applies it, answering yes to overwriting. */
	static void step(int transition, double delay) throws Exception {
		// The current last trace element is kept to detect growth by identity, not equality.
		Object[] last = new Object[1];
		run(() -> last[0] = last());
		// invokeLater rather than run because playing over an existing tail can open a modal
		// Question dialog, and invokeAndWait would not return until that dialog closed.
		SwingUtilities.invokeLater(() -> {
			sim.transitionChooser.trace.selectIndex(transition);
			sim.transitionChooser.trace.setDelay(delay);
			sim.transitionChooser.playAction.actionPerformed(null);
		});
		// Either the trace changed at once or the overwrite question is showing and must be
		// answered first.
		waitFor(() -> last() != last[0] || question() != null);
		run(() -> {
			// The option pane is the dialog's first content component, and setting its value
			// answers the question as a YES click would.
			if (question() != null) ((JOptionPane) question().getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
		});
		// Waits until the new state is last and selected and its successors are offered, so a
		// following step sees a full transition list.
		waitFor(() -> last() != last[0] && sim.getSelectedIndex() == sim.traceModel.getSize() - 1 && sim.transitionChooser.trace.transitions.length > 0);
	}

	static Object last() {
		return sim.traceModel.getTraceElement(sim.traceModel.getSize() - 1);
	}

	/**
	 * Returns the first visible dialog titled Question, or null when none is showing.
	 */
	static JDialog question() {
		return (JDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w.isVisible() && w instanceof JDialog && "Question".equals(((JDialog) w).getTitle())).findFirst().orElse(null);
	}

	/**
	 * Location names of the state at that index joined by commas, for example "A,C" for P in A and
	 * Q in C.
	 */
	static String locations(int index) {
		return Arrays.stream(sim.traceModel.getStateAt(index).getLocations()).map(l -> l.getName()).collect(Collectors.joining(","));
	}

	@Test
	void loadingASystemGivesTheInitialStateAndItsTransitionsAndAViewPerProcess() throws Exception {
		run(() -> {
			// Initial state: P in A, Q in C at time 0, with one joint transition whose delay range
			// is [3, 5]; 3 comes from Q's y >= 3 and 5 from P's x <= 5, both clocks starting at 0.
			assertEquals("A,C", locations(0));
			assertEquals(0, sim.traceModel.getStateAt(0).getTime());
			ConcreteTransitionDelays t = sim.transitionChooser.trace.transitions[0];
			assertEquals("P: A -> B, Q: C -> D", t.getTransitionDescription());
			assertEquals(3, t.getRanges().getStart());
			assertTrue(t.getRanges().contains(5) && !t.getRanges().contains(5.5));
			assertEquals(2, sim.editorPanels.length);
			assertEquals("Q", sim.editorPanels[1].view.template.getPropertyValue("name"));
			assertSame(sim.transitionChooser.playAction, sim.getActionMap().get("step"));
		});
	}

	@Test
	void aDelayInsideTheRangeAppendsAStateAtThatTimeOneJustOutsideSnapsOneFarOutsideClearsTheChoice() throws Exception {
		run(() -> {
			ChoiceModel choice = sim.transitionChooser.trace;
			choice.selectIndex(0);
			// 5.0004 lies just past the upper bound 5 and is snapped onto it, while 2.9 lies 0.1
			// below 3 and clears the selection to -1.
			assertTrue(choice.setDelay(5.0004));
			assertEquals(5.0, choice.delay);
			assertFalse(choice.setDelay(2.9));
			assertEquals(-1, choice.selectedIndex);
		});
		step(0, 4);
		run(() -> {
			// States and transition elements alternate, so one step gives three elements: the
			// initial state, the transition carrying delay 4, and state B,D at time 4 at index 2.
			assertEquals(3, sim.traceModel.getSize());
			assertEquals("B,D", locations(2));
			assertEquals(4.0, sim.traceModel.getStateAt(2).getTime());
			assertEquals(4.0, sim.traceModel.getTraceElement(1).getDelay());
		});
	}

	@Test
	void steppingBackAndChoosingAgainCutsTheRestOfTheTrace() throws Exception {
		step(0, 4);
		step(0, 1);
		run(() -> {
			// Two steps give five elements; two prev moves select index 2, the state at time 4,
			// which offers two transitions.
			assertEquals(5, sim.traceModel.getSize());
			sim.prevAction.actionPerformed(null);
			sim.prevAction.actionPerformed(null);
		});
		waitFor(() -> sim.getSelectedIndex() == 2 && sim.transitionChooser.trace.transitions.length == 2);
		step(1, 2.5);
		run(() -> {
			// Choosing transition 1 from index 2 cuts the old tail and appends a new one, so the
			// size stays 5, with time 4 + 2.5 = 6.5 and only P moved back to C? no, locations B,C.
			assertEquals(5, sim.traceModel.getSize());
			assertEquals(6.5, sim.traceModel.getStateAt(4).getTime());
			assertEquals("B,C", locations(4));
		});
	}

	@Test
	void randomStepsApplyEnabledTransitionsUntilStopped() throws Exception {
		// The random action toggles: this call starts random stepping, and the second call below
		// stops it, after which no navigator task may remain.
		run(() -> sim.randomAction.actionPerformed(null));
		waitFor(() -> sim.traceModel.getSize() >= 7);
		run(() -> {
			sim.randomAction.actionPerformed(null);
			assertFalse(sim.traceNavigator.hasTask());
			// Every odd index holds a transition element; its edges must match one transition
			// offered by the preceding state, and its delay must lie in that transition's closest
			// range, with 1e-9 slack for rounding.
			for (int i = 1; i < sim.traceModel.getSize(); i += 2) {
				ConcreteTraceElement e = sim.traceModel.getTraceElement(i);
				assertTrue(Arrays.stream(sim.traceModel.getTraceElement(i - 1).getTransitions()).anyMatch(t ->
						SystemEdgeSelect.isSame(t.getEdges(), e.getEdges()) && t.getRanges().getClosestRange(e.getDelay()).start <= e.getDelay() + 1e-9
								&& e.getDelay() <= t.getRanges().getClosestRange(e.getDelay()).end + 1e-9));
			}
		});
	}

	@Test
	void playWalksToTheLastStateAndThenFreesTheNavigation() throws Exception {
		step(0, 4);
		run(() -> {
			// Rewinds to the first state and starts automatic play, which must stop on the last
			// state (index 2) and then re-enable navigation and random stepping.
			sim.firstAction.actionPerformed(null);
			sim.toggleAutomaticTimeAction.actionPerformed(null);
		});
		waitFor(() -> sim.getSelectedIndex() == 2 && !sim.traceNavigator.hasTask());
		waitFor(() -> sim.prevAction.isEnabled() && sim.randomAction.isEnabled());
	}

	@Test
	void aSavedTraceLoadsBackEqual() throws Exception {
		step(0, 4);
		step(1, 2);
		run(() -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The trace is saved to memory and loaded into a fresh model over the same system;
			// equality is checked on the whole model, not only its size.
			sim.getTraceListModel().save(out);
			ConcreteTraceModel loaded = new ConcreteTraceModel();
			JList<Object> list = new JList<>(loaded);
			loaded.load(inspector.getSystem(), new ByteArrayInputStream(out.toByteArray()));
			assertEquals(5, loaded.getSize());
			assertEquals(5, list.getModel().getSize());
			assertEquals(sim.traceModel, loaded);
		});
	}

	@Test
	void aSuccessorResultForARowNoLongerChosenLeavesTheChoiceOfTheRowChosenSince() throws Exception {
		step(0, 4);
		run(() -> {
			// the first state's successors are asked for again, and the engine answers before the last state is chosen
			sim.traceModel.getTraceElement(0).setHorizon(0);
			// Selecting row 0 with its horizon reset sends a new successor request for that row.
			sim.traceList.setSelectedIndex(0);
			inspector.engine.getConcreteInitialState(inspector.getSystem()).join();
			sim.traceList.setSelectedIndex(2);
		});
		// Once row 0 has its answer, the chooser must still show the two transitions of row 2, the
		// row selected later.
		waitFor(() -> sim.traceModel.getTraceElement(0).getHorizon() > 0);
		run(() -> assertEquals(2, sim.transitionChooser.trace.transitions.length));
	}

	@Test
	void aRepaintOfOneTransitionRowDrawsThatRow() throws Exception {
		// One-element array so the panel built on the event thread can be used in the next run
		// block.
		TransitionChoicePanel[] panel = new TransitionChoicePanel[1];
		run(() -> {
			panel[0] = new TransitionChoicePanel(sim.transitionChooser.trace);
			new JScrollPane(panel[0]);
			panel[0].setSize(300, 200);
		});
		run(() -> {
			BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setClip(0, 0, 300, 200);
			// A full paint first, so the partial repaint below is drawn on top of a panel that has
			// painted once.
			panel[0].paintComponent(g);
			// then only the row of the first transition, below the banner, as a hover repaints it
			int row = panel[0].rowHeight;
			image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
			g = image.getGraphics();
			g.setClip(0, row, 300, row);
			panel[0].paintComponent(g);
			// Delay 4.5 lies inside the first transition's range [3, 5], so a pixel at its
			// position in the middle of the row must hold drawn content, not the background
			// colour.
			assertNotEquals(panel[0].getBackground().getRGB() & 0xffffff, image.getRGB(panel[0].toPixel(4.5, 0), row + row / 2) & 0xffffff);
		});
	}

	@Test
	void theStartTrajectoryReachesThePlotListenersWhenItArrives() throws Exception {
		TraceModel model = new TraceModel();
		boolean[] seen = new boolean[1];
		// The |= keeps seen true once any notification found the plots already set.
		model.listeners.add(HorizonsListener.class, () -> seen[0] |= model.concretePlots != null);
		// the engine answers only after loadSystem has told the listeners of its plots
		Semaphore engineBusy = new Semaphore(0);
		// The query's callback blocks on the semaphore, keeping the engine busy until loadSystem
		// has run on the event thread and released it.
		inspector.engine.query(inspector.getSystem(), new Query("E<> P.B", ""), t -> engineBusy.acquireUninterruptibly());
		run(() -> {
			model.loadSystem(inspector.getSystem(), inspector.engine, new ConcreteTraceModel(), sim.traceModel.getTraceElement(0));
			engineBusy.release();
		});
		waitFor(() -> seen[0]);
	}

	@Test
	void theGanttChartShowsTheRowsOfTheGanttBlockFitsZoomsAndExportsToEps() throws Exception {
		step(0, 4);
		step(0, 1);
		File eps = File.createTempFile("gantt", ".eps");
		run(() -> {
			TimelineData data = sim.ganttPane.chart.data;
			// With steps of delay 4 then 1, row 0 gets bars over 0 to 4 and 4 to 5, and row 1 one
			// bar over 4 to 5, each bar with its own colour.
			assertEquals(List.of("sender", "receiver"), data.rows);
			assertEquals("0:0.0-4.0:1 0:4.0-5.0:2 1:4.0-5.0:3", data.bars.stream().map(b -> b.row + ":" + b.start + "-" + b.end + ":" + b.color)
					.collect(Collectors.joining(" ")));
			assertTrue(inspector.showGanttChartItem.isEnabled());

			GanttChart chart = sim.ganttPane.chart;
			sim.ganttPane.setSize(400, 150);
			sim.ganttPane.doLayout();
			sim.ganttZoomFitAction.actionPerformed(null);
			// Fitting makes the chart content exactly as wide as its viewport.
			assertEquals(((JViewport) chart.getParent()).getWidth(), chart.getContentSize().width);
			double scale = chart.scale;
			((JMenuItem) chart.getComponentPopupMenu().getComponent(0)).doClick();
			// The first popup item doubles the scale and the second halves it back to the fitted
			// value.
			assertEquals(2 * scale, chart.scale, 1e-9);
			((JMenuItem) chart.getComponentPopupMenu().getComponent(1)).doClick();
			assertEquals(scale, chart.scale, 1e-9);

			FileExporter exporter = new ScrollPaneExporter(sim.ganttPane, eps.getParentFile());
			exporter.setSelectedPath(eps.getPath());
			assertTrue(exporter.writeFile(eps));
		});
		// The exported file must begin with the EPS header line.
		assertTrue(Files.readString(eps.toPath()).startsWith("%!PS-Adobe-3.0 EPSF"));
		eps.delete();
	}

	@Test
	void aPlotOfTwoVariablesIsKeptInTheDocumentWithItsNewTitleUntilItsTabIsClosed() throws Exception {
		run(() -> {
			VariableTree tree = sim.variableTree;
			// getRowCount is read on each pass, so rows that appear as parents expand are visited
			// too.
			for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
			int[] rows = new int[2];
			// Picks the rows of variables n and x; k counts how many have been found.
			for (int i = 0, k = 0; i < tree.getRowCount(); i++) {
				String name = ((TraceTreeNode) tree.getPathForRow(i).getLastPathComponent()).getName();
				if (name.equals("n") || name.equals("x")) rows[k++] = i;
			}
			tree.setSelectionRows(rows);
			Rectangle r = tree.getRowBounds(rows[0]);
			// A right-button press marked as a popup trigger on the first chosen row opens the
			// tree's context menu, whose first item makes a plot of the selection.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			((JMenuItem) menu.getComponent(0)).doClick();
		});
		waitFor(() -> sim.trajectoryPane.isVisible() && sim.trajectoryPane.tabs.getTabCount() == 1
				&& inspector.getDocument().getConcretePlots().size() == 1);
		run(() -> {
			PlotConfiguration plot = (PlotConfiguration) inspector.getDocument().getConcretePlots().get(0);
			assertEquals(List.of("n", "x"), plot.variables.stream().sorted().collect(Collectors.toList()));
			assertEquals(1, sim.trajectoryModel.plotKeys.size());
			// A double click on the tab's title label swaps in a text field for renaming.
			header().titleLabel.dispatchEvent(new MouseEvent(header().titleLabel, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false, MouseEvent.BUTTON1));
		});
		waitFor(() -> header().labelPanel.getComponent(0).getWidth() > 0);
		run(() -> {
			JTextField title = (JTextField) header().labelPanel.getComponent(0);
			title.setText("levels");
			// Enter commits the new title, which must reach the plot configuration kept in the
			// document.
			title.postActionEvent();
		});
		waitFor(() -> ((PlotConfiguration) inspector.getDocument().getConcretePlots().get(0)).title.equals("levels"));
		waitFor(() -> header().labelPanel.getComponent(0) == header().titleLabel && header().isValid());
		// The header's second component is the close button; closing the only tab hides the pane
		// and removes the plot from the document and from the trajectory model's maps.
		run(() -> ((JButton) header().getComponent(1)).doClick());
		waitFor(() -> !sim.trajectoryPane.isVisible() && inspector.getDocument().getConcretePlots().isEmpty());
		run(() -> assertTrue(sim.trajectoryModel.plotsByKey.isEmpty() && sim.trajectoryModel.plotKeys.isEmpty()));
	}

	/**
	 * Header component of the first plot tab; tests call it only while one tab exists.
	 */
	static TabHeader header() {
		return (TabHeader) sim.trajectoryPane.tabs.getTabComponentAt(0);
	}

	@Test
	void theMessageSequenceChartSharesTheSelectionOfTheTraceList() throws Exception {
		step(0, 4);
		run(() -> {
			MscPanel msc = sim.mscView;
			msc.setSize(msc.getPreferredSize());
			// The press at y = 24 + 20 + 5 selects trace row 1, so the chart and the trace list
			// share one selection.
			msc.dispatchEvent(new MouseEvent(msc, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 30, 24 + 20 + 5, 1, false, MouseEvent.BUTTON1));
			assertEquals(1, sim.traceList.getSelectedIndex());
			sim.traceList.setSelectedIndex(2);
			BufferedImage image = new BufferedImage(msc.getWidth(), msc.getHeight(), BufferedImage.TYPE_INT_RGB);
			msc.paint(image.getGraphics());
			// After row 2 is chosen in the list, the pixel at 24 + 2 * 20 + 2 shows the 0xccddff
			// highlight and the row-1 pixel no longer does.
			assertEquals(0xccddff, image.getRGB(2, 24 + 2 * 20 + 2) & 0xffffff);
			assertNotEquals(0xccddff, image.getRGB(2, 24 + 20 + 2) & 0xffffff);
		});
	}
}
