/*
 * Runs queries on the current model through an engine and turns the diagnostic traces into
 * test-case files. Each query compiles the document again, stops at the first problem that is not
 * a warning, and feeds every transition of a returned trace into traceTracker. runRandomDepth and
 * coverEdges change the model for a while so that a query reaches a depth or an edge, then restore
 * it. writeTestCases renders each outcome through TestCaseBuilder into numbered files.
 */
package unnamed;

import com.uppaal.engine.EngineException;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.Query;
import com.uppaal.model.core2.QueryResult;
import com.uppaal.model.io2.Problem;
import com.uppaal.model.system.SystemEdge;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JOptionPane;

@ComponentNames(names = {
        "queryCombo", "queryOrderCombo", "queryTraceCombo",
        "depthText", "depthOrderCombo", "depthTraceCombo",
        "procCombo", "edgeCombo", "edgeOrderCombo",
        "edgeTraceCombo", "traces", "covStatistics"
})

public final class QueryRunner {
	private final SystemInspector engineHost;
	private ObservableRepository systemHandle;
	private final ParentWindow parentWindow;
	// Created again, with accumulate set, each time the system changes. runRandomDepth and
	// coverEdges read its coverage to decide what to query.
	TransitionTracker traceTracker;
	// Variable parsing issues collected by TestCaseBuilder. writeTestCases clears it at the start
	// of each call.
	private final TreeMap variableIssues = new TreeMap();
	private String testPrefix;
	private String testPostfix;
	private String testFileExt;
	private String testFileName;

	public QueryRunner(SystemInspector engineHost, ObservableRepository systemHandle, ParentWindow parentWindow) {
		this.engineHost = engineHost;
		this.parentWindow = parentWindow;
		this.setSystem(systemHandle);
	}

	public final void setSystem(ObservableRepository systemHandle) {
		this.systemHandle = systemHandle;
		this.traceTracker = new TransitionTracker(this.systemHandle, true);
		this.traceTracker.accumulate = true;
	}

	private QueryOutcome runQuery(Query query, EngineSettings settings) {
		try {
			var system = (UppaalSystem)this.systemHandle.get();
			var traceRequest = new QueryTrace();
			var problems = new ArrayList();
			var engine = this.engineHost.engine;
			// The document is compiled first. The first problem that is not a warning aborts the
			// query with a dialog. A missing __reach__ or __single__ gets a hint, since depth and
			// single-step searches rely on them. The query runs on the system compiled here.
			system = engine.getSystem(system.getDocument(), problems).join();
			Iterator problemIterator = problems.iterator();

			Problem problem;
			while(problemIterator.hasNext()) {
				problem = (Problem)problemIterator.next();
				if (problem.getMessage().equals("Unknown identifier: __reach__")) {
					JOptionPane.showMessageDialog(this.parentWindow, "To do Depth search you have to add the following to global declarations:\n\nint __reach__=0;");
					return new QueryOutcome("Error... " + problem.getMessage());
				}

				if (problem.getMessage().equals("Unknown identifier: __single__")) {
					JOptionPane.showMessageDialog(this.parentWindow, "To do Single step you have to add the following to global declarations:\n\nint __single__=0;");
					return new QueryOutcome("Error... " + problem.getMessage());
				}

				if (!problem.getType().equals("warning")) {
					JOptionPane.showMessageDialog(this.parentWindow, "Error!\n\n" + problem.getMessage());
					return new QueryOutcome("Error... " + problem.getMessage());
				}
			}

			engine.setOptionSettings(settings);
			QueryResult queryResult = engine.query(system, query, traceRequest).join();
			// Result codes: 'T' means satisfied with a trace, 'E' an engine error and 'F' not
			// satisfied. Any other code is reported as not verified, together with the whole
			// result.
			if (queryResult.getResult() != 'T') {
				return (queryResult.getResult() == 'E' ? new QueryOutcome("Error... " + queryResult.getException().getMessage()) : (queryResult.getResult() == 'F' ? new QueryOutcome("Property is not satisfied.") : new QueryOutcome("Not verified... " + queryResult)));
			} else {
				// A new tracker for each query records only this trace and is attached to the
				// trace request, while traceTracker receives the same transitions across all
				// queries.
				TransitionTracker depthTracker = new TransitionTracker(this.systemHandle);
				traceRequest.tracker = depthTracker;
				SymbolicTrace trace = traceRequest.symbolicTrace;
				if (trace == null) {
					throw new Exception("Query did not return any trace, is diagnostic trace enabled?");
				} else {
					Iterator transitions = trace.iterator();
					while(transitions.hasNext()) {
						SymbolicTransition transition = (SymbolicTransition)transitions.next();
						this.traceTracker.track(transition);
						depthTracker.track(transition);
					}
					return new QueryOutcome(traceRequest);
				}
			}
		} catch (EngineException e) {
			// This engine message also gets a hint dialog. Every engine failure becomes an error
			// outcome and is not thrown on.
			if ("Cannot generate trace.".equals(e.getMessage())) {
			JOptionPane.showMessageDialog(this.parentWindow, "Cannot generate trace.\n\nMake sure __reach__ and __single__ are not meta variables.");
			}

			QueryOutcome result = new QueryOutcome(e.getMessage());
			e.printStackTrace();
			return result;
		} catch (Throwable e) {
			QueryOutcome result = new QueryOutcome(e.getMessage());
			e.printStackTrace();
			return result;
		}
	}

	// Runs each query in order with the same settings, so each result sits at the same position as
	// its query.
	public final ArrayList runQueries(ArrayList queries, EngineSettings settings) {
		var results = new ArrayList();

		Iterator queryIterator = queries.iterator();

		while(queryIterator.hasNext()) {
			Query query = (Query)queryIterator.next();
			results.add(this.runQuery(query, settings));
		}

		return results;
	}

	public final ArrayList runRandomDepth(int depth, EngineSettings settings) {
		var system = (UppaalSystem)this.systemHandle.get();
		var results = new ArrayList();
		var declaration = system.getDocument().getProperty("declaration");
		String decl = declaration.getValue().toString();
		// The appended after_update block increments __reach__, so the query asks for a state
		// where it equals depth. The original declaration is put back after the loop.
		system.getDocument().setProperty("declaration", decl + "\nafter_update { ++__reach__ }");

		int reach = -1;
		String reachstr = "E<> __reach__ == " + depth;
		var query = new Query(reachstr, "random depth " + depth);

		// Repeat while the tracker still reports progress
		while(reach != this.traceTracker.coveredCount && !this.traceTracker.allCovered) {
			reach = this.traceTracker.coveredCount;
			results.add(this.runQuery(query, settings));
		}

		system.getDocument().setProperty("declaration", decl);

		return results;
	}

	public final ArrayList coverEdges(ArrayList coverageEdgeList, EngineSettings settings) {
		var results = new ArrayList();

		// Coverage is checked just before each edge is queried, so traces found for earlier edges
		// in this loop are already counted.
		for (SystemEdge systemEdge : (ArrayList<SystemEdge>) coverageEdgeList) {

			if(!this.traceTracker.isCovered(systemEdge)) {
				String originalAssign = (String)systemEdge.getEdge().getPropertyValue("assignment");
				String assign = originalAssign == null ? "" : originalAssign;
				if (!assign.isEmpty()) {
					assign += ", ";
				}

				// The assignment is extended, so "x=1" becomes "x=1, __single__=-1" and an empty
				// assignment becomes "__single__=-1". The query then looks for a state where
				// __single__ is -1, and afterwards the original value is put back, even if it was
				// null.
				assign = assign + "__single__=-1";
				systemEdge.getEdge().setProperty("assignment", assign);
				var query = new Query("E<> __single__ == -1", "Cover " + systemEdge.getProcessName() + ". " + systemEdge.getEdge().getName());
				results.add(this.runQuery(query, settings));
				systemEdge.getEdge().setProperty("assignment", originalAssign);
			}
		}

		return results;
	}

	private static String extractBetween(String text, String indicator, String terminator, String defaultValue) {
		String value = defaultValue;
		int offset=text.indexOf(indicator);
		if (offset >= 0) {
			int prefixStart=offset + indicator.length();
			offset = text.indexOf(terminator, prefixStart);
			if (offset >= prefixStart)
				value = text.substring(prefixStart, offset);
		}

		return value;
	}

	public final void writeTestCases(File dir, ArrayList results) {
		var system = (UppaalSystem)this.systemHandle.get();

		// Test case settings are read from comments in the system declarations
		String system_decls = system.getDocument().getProperty("system").getValue().toString();
		this.testPrefix = extractBetween(system_decls, "/** TEST_PREFIX\n", "\n*/", "");
		this.testPostfix = extractBetween(system_decls, "/** TEST_POSTFIX\n", "\n*/", "");
		this.testFileName = extractBetween(system_decls, "/** TEST_FILENAME ", " */", "testcase-");
		this.testFileExt = extractBetween(system_decls, "/** TEST_FILEEXT ", " */", ".code");

		this.variableIssues.clear();
		var builder = new TestCaseBuilder((UppaalSystem)this.systemHandle.get(), this.testPrefix, this.testPostfix, this.variableIssues);

		var traceStrings = new ArrayList();
		Iterator resultIterator = results.iterator();

		while(resultIterator.hasNext()) {
			QueryOutcome result = (QueryOutcome)resultIterator.next();
			// Every outcome passed in must carry a trace, because error outcomes have none.
			SymbolicTrace trace = result.trace.symbolicTrace;
			SymbolicState target = trace.get(0).getTarget();
			// Each outcome gets a new output buffer, while the builder and its issues map are
			// shared by all traces.
			builder.output = new StringBuilder();
			if (!builder.prefix.isEmpty()) {
				builder.appendTemplate(builder.prefix, target, builder.issues);
			}
			builder.appendTrace(trace);
			if (!builder.postfix.isEmpty()) {
				builder.appendTemplate(builder.postfix, target, builder.issues);
			}
			result.traceText = builder.output.toString();
			traceStrings.add(result.traceText);
		}

		int testcase_num = 0;
		if (!this.variableIssues.isEmpty()) {
			this.engineHost.repositories.getEditorProblems().put(new ArrayList(this.variableIssues.values()));
			JOptionPane.showMessageDialog(this.parentWindow, "There were some variable parsing issues,\nplease inspect them in the editor tab.\nThe generated cases contain \"???\" instead.");
		}

		var traceIterator = traceStrings.iterator();

		while(traceIterator.hasNext()) {
			String trace = (String)traceIterator.next();
			// Files are numbered with three digits in result order, such as testcase-000.code and
			// then testcase-001.code. Existing files with these names are overwritten.
			File tcase = new File(dir, this.testFileName + String.format("%03d", testcase_num) + this.testFileExt);

			try {
				try (PrintWriter outputFile = new PrintWriter(tcase)) {
					outputFile.print(trace);
				}
				++testcase_num;
			} catch (FileNotFoundException e) {
				// A file that cannot be opened stops the loop, and the files already written stay
				// on disk.
				throw new RuntimeException("Unable to open file for writing: " + tcase.getPath() + "\nError: " + e.getMessage());
			}
		}

	}
}
