/*
 * Runs the query tab, engine option dialogs and symbolic trace view against a small model on the
 * real classes. inspector writes MODEL to a temporary file, opens it in a new main window, and
 * waits for the query tab to report the engine available. The closer timer then disposes every
 * showing dialog every 50 ms, so modal messages at startup cannot block a test, and closeWindows
 * stops it and disposes all windows. Query checks return a SwingFuture that the test waits on off
 * the event thread, for up to 20 seconds.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.uppaal.engine.EngineOptions;
import com.uppaal.engine.IntegerOption;
import com.uppaal.engine.OptionSet;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.DocumentPrototype;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.Query;
import com.uppaal.model.io2.Problem;
import com.uppaal.model.system.symbolic.SymbolicTrace;

/** Query tab, engine options and the symbolic trace view through the real classes. */
class VerifierTest {
	/** a (x <= 5) -> b (x >= 2) -> c with two clocks that stay equal, so y >= 2 follows from the rest. */
	private static final String MODEL = "<nta><declaration>clock x, y;</declaration><template><name>P</name>"
		+ "<location id=\"a\"><name>a</name><label kind=\"invariant\">x &lt;= 5</label></location>"
		+ "<location id=\"b\"><name>b</name></location><location id=\"c\"><name>c</name></location><init ref=\"a\"/>"
		+ "<transition><source ref=\"a\"/><target ref=\"b\"/><label kind=\"guard\">x &gt;= 2</label></transition>"
		+ "<transition><source ref=\"b\"/><target ref=\"c\"/></transition></template><system>system P;</system>"
		+ "<queries><query><formula>E&lt;&gt; P.c</formula></query><query><formula>A[] not P.c</formula></query></queries></nta>";
	@TempDir
	Path dir;
	/**
	 * Swing Timer, so it fires on the event thread even while a modal dialog runs its own event
	 * loop.
	 */
	private final Timer closer = new Timer(50, e -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).forEach(Window::dispose));

	@AfterEach
	void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			closer.stop();
			Arrays.stream(Window.getWindows()).forEach(Window::dispose);
		});
	}

	/** The main window on the model, connected to the engine; dialogs (lease, warnings) are closed. */
	private SystemInspector inspector() throws Exception {
		Path file = dir.resolve("m.xml");
		Files.writeString(file, MODEL);
		AtomicReference<SystemInspector> si = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			si.set(new SystemInspector());
			closer.start();
			si.get().openFile(file.toFile());
		});
		// Waits up to 100 times 50 ms but does not fail if the engine never becomes available; one
		// test asserts engineAvailable itself.
		for (int i = 0; i < 100 && !si.get().queryTab.engineAvailable; i++) Thread.sleep(50);
		return si.get();
	}

	/**
	 * Depth-first search of the component tree; a non-null text is only usable when searching for
	 * JButtons, since the match casts to JButton.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component x : c.getComponents()) {
			if (type.isInstance(x) && (text == null || text.equals(((JButton) x).getText()))) return type.cast(x);
			T found = x instanceof Container ? find((Container) x, type, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Counts the children of the Constraints node under the tree's root.
	 */
	private static int constraints(VariableTree tree) {
		return ((TraceTreeNode) tree.getModel().getRoot()).getChild("Constraints").getChildCount();
	}

	@Test
	void checkingQueriesShowsResultsPublishesTheTraceAndTheSymbolicViewShowsIt() throws Exception {
		SystemInspector si = inspector();
		List<Query> queries = new ArrayList<>();
		si.getDocument().getQueryList().forEach(queries::add);
		AtomicReference<com.uppaal.engine.SwingFuture<Void>> done = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> done.set(si.queryTab.checkQueries(queries)));
		done.get().get(20, TimeUnit.SECONDS);
		// P.c is reachable, so the first query holds and the invariant query A[] not P.c fails;
		// the published trace has the three states a, b and c.
		assertEquals(QueryTab.SATISFIED, si.queryTab.results.get(queries.get(0)));
		assertEquals("Property is not satisfied.", si.queryTab.results.get(queries.get(1)));
		assertEquals(3, ((SymbolicTrace) si.repositories.getSymbolicTrace().get()).size());
		SwingUtilities.invokeAndWait(() -> {
			VerifyTab tab = si.verifyTab;
			tab.updateView();
			// The list alternates states and transitions: three states and two transitions give
			// five rows, the last being (P.c).
			assertEquals(5, tab.traceList.getModel().getSize());
			assertEquals("(P.c)", tab.traceList.getModel().getElementAt(4).toString());
			tab.traceList.setSelectedIndex(2);
			int sufficient = constraints(tab.variableTree);
			// The full view lists more constraints than the sufficient set, for example implied
			// ones such as y >= 2, and toggling back restores the smaller count.
			tab.viewFullDBMAction.actionPerformed(null);
			assertTrue(constraints(tab.variableTree) > sufficient);
			tab.viewFullDBMAction.actionPerformed(null);
			assertEquals(sufficient, constraints(tab.variableTree));
			assertNotNull(si.queryTab.plot(queries.get(0)));
		});
	}

	@Test
	void aQuerysStateLimitReachesTheEngineAndCutsTheSearchShort() throws Exception {
		SystemInspector si = inspector();
		List<Query> queries = new ArrayList<>();
		si.getDocument().getQueryList().forEach(queries::add);
		EngineSettings settings = new EngineSettings(null);
		// A state limit of 2 set in the query's own settings must reach the engine and stop the
		// search after two states.
		settings.setValue("limit", "2");
		AtomicReference<com.uppaal.engine.SwingFuture<Void>> done = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			queries.get(0).setProperty("settings", settings);
			done.set(si.queryTab.checkQueries(queries.subList(0, 1)));
		});
		done.get().get(20, TimeUnit.SECONDS);
		assertTrue(si.queryTab.results.get(queries.get(0)).contains("cut short after exploring 2 states"));
	}

	@Test
	void exportedQueriesImportBackEqual() throws Exception {
		Path file = dir.resolve("q.q");
		SwingUtilities.invokeAndWait(() -> {
			ObservableRepository<Document> repo = new ObservableRepository<>("document");
			Document d = new Document(new DocumentPrototype());
			// A comment with a newline checks that multi-line comments survive the round trip.
			d.getQueryList().add(new Query("E<> P.c", "reachable\nin two steps"));
			d.getQueryList().add(new Query("A[] not deadlock", ""));
			repo.put(d);
			QueryTab tab = new QueryTab(null, repo);
			// The checked exceptions of export and import are wrapped because the invokeAndWait
			// runnable cannot throw them.
			try {
				tab.exportQueries(file.toFile());
				// Export and import go through the repository, so replacing its document with an
				// empty one makes the import fill a fresh query list.
				repo.put(new Document(new DocumentPrototype()));
				tab.importQueries(file.toFile());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			List<String> before = new ArrayList<>(), after = new ArrayList<>();
			d.getQueryList().forEach(q -> before.add(q.getPropertyValue("formula") + "|" + q.getPropertyValue("comment")));
			repo.get().getQueryList().forEach(q -> after.add(q.getPropertyValue("formula") + "|" + q.getPropertyValue("comment")));
			assertEquals(before, after);
		});
	}

	@Test
	void optionSetFieldRejectsValuesOutOfRangeAndResetReturnsTheDefault() throws Exception {
		Document d = new Document(new DocumentPrototype());
		Query query = new Query("E<> true", "");
		d.getQueryList().add(query);
		List<Object> seen = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			EngineOptionsView view = new EngineOptionsView(new JPopupMenu());
			view.setEngineOptions(new EngineOptions());
			view.setElement(query);
			// An integer option depth with default 10 and range 1 to 100 is added to the popup
			// through the visitor.
			new OptionSet("limits", "Limits", new IntegerOption("depth", "Depth", "10", 1, 100)).accept(new OptionMenuVisitor(view));
			// The last menu item opens a modal dialog, so doClick does not return until it closes;
			// this timer runs inside the modal loop, drives the dialog and then closes it with OK.
			Timer timer = new Timer(100, e -> {
				Window dialog = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && find(w, JFormattedTextField.class, null) != null).findFirst().orElse(null);
				if (dialog == null) return;
				((Timer) e.getSource()).stop();
				JFormattedTextField field = find(dialog, JFormattedTextField.class, null);
				field.setText("1000");
				// 1000 is out of range: the verifier rejects it and marks the field invalid, 50 is
				// accepted, and Reset puts back the default 10.
				seen.add(field.getInputVerifier().verify(field));
				seen.add(field.getBackground().equals(EngineOptionsView.INVALID_COLOR));
				field.setText("50");
				seen.add(field.getInputVerifier().verify(field));
				find(dialog, JButton.class, "Reset").doClick();
				seen.add(field.getText());
				find(dialog, JOptionPane.class, null).setValue(JOptionPane.OK_OPTION);
			});
			timer.start();
			((JMenuItem) view.popupMenu.getComponent(view.popupMenu.getComponentCount() - 1)).doClick();
		});
		assertEquals(List.of(false, true, true, "10"), seen);
		assertNotNull(query.getSettings());
		// After Reset and OK, the query has settings, but depth is not stored locally because it
		// equals the default.
		assertFalse(query.getSettings().isPropertyLocal("depth"));
	}

	@Test
	void unknownSettingsInTheDocumentAreReportedAsWarningsAndKnownOnesNot() throws Exception {
		SystemInspector si = inspector();
		assertTrue(si.queryTab.engineAvailable);
		SwingUtilities.invokeAndWait(() -> {
			EngineSettings settings = new EngineSettings(null);
			settings.setValue("bogus", "1");
			settings.setValue("order", "1");
			// bogus is unknown to the engine options and must produce a warning ending in ":
			// bogus", while the known order must not.
			si.getDocument().setProperty("settings", settings);
			si.applyEngineOptions();
		});
		List<String> warnings = ((List<?>) si.repositories.getEditorProblems().get()).stream()
			.filter(p -> "WARNING".equals(((Problem) p).getType())).map(p -> ((Problem) p).getMessage()).toList();
		assertTrue(warnings.stream().anyMatch(m -> m.endsWith(": bogus")));
		assertTrue(warnings.stream().noneMatch(m -> m.endsWith(": order")));
	}
}
