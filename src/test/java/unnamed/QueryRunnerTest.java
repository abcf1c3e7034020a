/*
 * Opens a small three-location model in a new main window for each test, compiles it, and runs
 * QueryRunner's test-generation jobs on the event thread. The tests check outcomes, coverage
 * counts, the test-case files written and the messages shown along the way. A repeating Swing
 * timer, started with the window, disposes every showing dialog each 50 ms and records the text of
 * plain JOptionPane messages. This keeps jobs that show messages from blocking and lets tests
 * assert on what was said. The declaration passed to open decides whether the search variables
 * __single__ and __reach__ exist.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.Query;
import com.uppaal.model.io2.Problem;

/** Test generation (Tools tab) through QueryRunner and the main window's engine stand-in. */
class QueryRunnerTest {
	/** A -> B -> A with test code and the test-case comments; C -> A is unreachable. */
	private static final String MODEL = "<nta><declaration>int x; DECL</declaration><template><name>P</name>"
		+ "<location id=\"a\"><name>A</name><label kind=\"testcodeEnter\">enterA();</label><label kind=\"testcodeExit\">exitA();</label></location>"
		+ "<location id=\"b\"><name>B</name><label kind=\"testcodeEnter\">enterB();</label></location>"
		+ "<location id=\"c\"><name>C</name></location><init ref=\"a\"/>"
		+ "<transition><source ref=\"a\"/><target ref=\"b\"/><label kind=\"assignment\">x = 1</label><label kind=\"testcode\">step1();</label></transition>"
		+ "<transition><source ref=\"b\"/><target ref=\"a\"/><label kind=\"assignment\">x = 2</label><label kind=\"testcode\">step2();</label></transition>"
		+ "<transition><source ref=\"c\"/><target ref=\"a\"/></transition></template>"
		+ "<system>/** TEST_PREFIX\nbegin(${x}, ${nope});\n*/\n/** TEST_POSTFIX\nend();\n*/\n/** TEST_FILENAME tc- */\n/** TEST_FILEEXT .txt */\n"
		+ "Proc = P();\nsystem Proc;</system></nta>";
	/**
	 * Messages in the order the timer closed their dialogs.
	 */
	private final List<String> dialogs = new ArrayList<>();
	private SystemInspector inspector;
	/**
	 * The Swing timer fires on the event thread. Every showing JDialog is disposed, but its text
	 * is recorded only when the content pane's first child is a JOptionPane holding a String.
	 */
	private final Timer closer = new Timer(50, e -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).forEach(w -> {
		Object pane = ((JDialog) w).getContentPane().getComponent(0);
		if (pane instanceof JOptionPane && ((JOptionPane) pane).getMessage() instanceof String) {
			dialogs.add((String) ((JOptionPane) pane).getMessage());
		}
		w.dispose();
	}));
	@TempDir
	Path dir;

	@AfterEach
	void closeWindows() throws Exception {
		// Stopping the timer before disposing the windows keeps it from running on into the next
		// test.
		SwingUtilities.invokeAndWait(() -> {
			closer.stop();
			Arrays.stream(Window.getWindows()).forEach(Window::dispose);
		});
	}

	/** Opens and compiles the model in a new main window; message dialogs are recorded and closed. */
	private void open(String decl) throws Exception {
		Path file = dir.resolve("m.xml");
		// The DECL placeholder takes the argument; an empty string leaves only "int x;".
		Files.writeString(file, MODEL.replace("DECL", decl));
		SwingUtilities.invokeAndWait(() -> {
			inspector = new SystemInspector();
			// The timer starts before openFile, so dialogs raised while opening are closed too.
			closer.start();
			inspector.openFile(file.toFile());
		});
		// Compiles a copy of the document and waits for it; a null result fails the test before
		// any job runs.
		assertNotNull(inspector.compileDocument(inspector.getDocumentCopy()).join());
	}

	/** Runs the job on the event thread, as the tab's buttons do. */
	private ArrayList<QueryOutcome> run(Job job) throws Exception {
		ArrayList<QueryOutcome> results = new ArrayList<>();
		// Each run builds a new QueryRunner with the window's system model and fresh settings;
		// invokeAndWait returns only after the job has finished and its results are copied out.
		SwingUtilities.invokeAndWait(() -> results.addAll(job.run(new QueryRunner(inspector, inspector.repositories.getSystemModel(), null), new EngineSettings(null))));
		return results;
	}

	interface Job {
		/**
		 * Returns a raw ArrayList so job lambdas can hand back the runner's results directly.
		 */
		ArrayList run(QueryRunner runner, EngineSettings settings);
	}

	private String text(String name) throws Exception {
		return Files.readString(dir.resolve(name));
	}

	@Test
	void coverEdgesCoversReachableEdgesAndWritesOneNumberedFilePerTrace() throws Exception {
		open("int __single__ = 0;");
		List edges = inspector.getSystem().getProcesses().get(0).edges;
		ArrayList<QueryOutcome> results = run((runner, settings) -> {
			// The edges are A to B, B to A and C to A; the first two get traces, and the third
			// search fails with "Property is not satisfied." because C is unreachable.
			ArrayList outcomes = runner.coverEdges(new ArrayList(edges), settings);
			assertTrue(runner.traceTracker.isCovered(inspector.getSystem().getProcesses().get(0).edges.get(1)));
			assertEquals(2, runner.traceTracker.coveredCount);
			// Only the first two outcomes are written: names come from TEST_FILENAME "tc-", a
			// three-digit counter from 000, and TEST_FILEEXT ".txt".
			runner.writeTestCases(dir.toFile(), new ArrayList(outcomes.subList(0, 2)));
			return outcomes;
		});
		assertEquals(3, results.size());
		assertEquals("Property is not satisfied.", results.get(2).errorMessage);
		// TEST_PREFIX comes first, with ${x} as its initial 0 and the unknown ${nope} as ???. Then
		// come the locations' enter and exit code and the edges' test code along the trace, and
		// finally TEST_POSTFIX; the second trace adds step2 and re-entering A.
		String prefix = "begin(0, ???);\nenterA();\nexitA();\nstep1();\nenterB();\n";
		assertEquals(prefix + "end();\n", text("tc-000.txt"));
		assertEquals(prefix + "step2();\nenterA();\nend();\n", text("tc-001.txt"));
		// An outcome's traceText is the same text that went into its file.
		assertEquals(results.get(1).traceText, text("tc-001.txt"));
		assertFalse(Files.exists(dir.resolve("tc-002.txt")));
		// the unreadable variable is reported to the editor's problems; the edges keep their assignments
		List problems = (List) inspector.repositories.getEditorProblems().get();
		assertTrue(((Problem) problems.get(0)).getMessage().endsWith("nope"));
		assertTrue(dialogs.get(0).contains("variable parsing issues"));
		// C to A had no assignment in the model and still has none after the search.
		assertNull(inspector.getSystem().getProcesses().get(0).edges.get(2).getEdge().getPropertyValue("assignment"));
	}

	@Test
	void randomDepthStopsWhenCoverageStopsGrowingAndLeavesTheModelAsItWas() throws Exception {
		open("int __reach__ = 0;");
		// The declaration is captured before the run so it can be compared afterwards.
		String declaration = inspector.getSystem().getDocument().getPropertyValue("declaration").toString();
		assertEquals(2, run((runner, settings) -> {
			// A depth of one gives two error-free outcomes with two-step traces, and one edge
			// counted as covered.
			ArrayList outcomes = runner.runRandomDepth(1, settings);
			assertEquals(1, runner.traceTracker.coveredCount);
			return outcomes;
		}).stream().filter(o -> !o.isError() && o.trace.symbolicTrace.size() == 2).count());
		assertEquals(declaration, inspector.getSystem().getDocument().getPropertyValue("declaration").toString());
		// the verifier then checks the model without the depth counter
		assertEquals('F', inspector.engine.query(inspector.getSystem(), new Query("E<> __reach__ == 1", ""), t -> { }).join().getResult());
	}

	@Test
	void searchesWithoutTheirVariableGiveTheHint() throws Exception {
		// An empty declaration leaves both search variables undeclared.
		open("");
		List edges = inspector.getSystem().getProcesses().get(0).edges;
		ArrayList<QueryOutcome> results = run((runner, settings) -> runner.coverEdges(new ArrayList(edges.subList(0, 1)), settings));
		// Each search reports the identifier it lacks, and the recorded hint ends with the
		// declaration to add, written without spaces.
		assertEquals("Error... Unknown identifier: __single__", results.get(0).errorMessage);
		results = run((runner, settings) -> runner.runRandomDepth(3, settings));
		assertEquals(1, results.size());
		assertEquals("Error... Unknown identifier: __reach__", results.get(0).errorMessage);
		assertTrue(dialogs.get(0).endsWith("int __single__=0;"));
		assertTrue(dialogs.get(1).endsWith("int __reach__=0;"));
	}

	@Test
	void toolsMenuOpensTheTabWhoseButtonsListTheOutcomesAndCoverage() throws Exception {
		open("int __single__ = 0;");
		SwingUtilities.invokeAndWait(() -> {
			ToolsTab tab = inspector.toolsTab;
			// The menu item is built around the window's own tab; clicking it makes that tab the
			// selected one.
			new ToolsMenuItem(inspector, tab).doClick();
			assertSame(tab, inspector.tabs.getSelectedComponent());
			// The whole cover job runs inside this event-thread block. The list then holds three
			// entries, the second labelled as a two-step trace, and the statistics read 2 of 3.
			tab.coverEdgesAction.actionPerformed(null);
			assertEquals(3, tab.traces.getModel().getSize());
			assertEquals("2. cover edge: trace of 2 steps", tab.traces.getModel().getElementAt(1));
			assertEquals("Covered edges: 2 of 3", tab.covStatistics.getText());
		});
	}
}
