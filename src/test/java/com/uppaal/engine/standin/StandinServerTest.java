package com.uppaal.engine.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uppaal.engine.CannotEvaluateException;
import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.engine.Range;
import com.uppaal.engine.protocol.JsonMessageParser;
import com.uppaal.engine.protocol.JsonMessageWriter;
import com.uppaal.engine.protocol.TAModelInterpreter;
import com.uppaal.engine.protocol.viewmodel.ConcreteTraceViewModel;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.DocumentPrototype;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Query;
import com.uppaal.model.core2.QueryResult;
import com.uppaal.model.io2.Problem;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteSuccessor;
import com.uppaal.model.system.concrete.ConcreteTrace;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;
import com.uppaal.model.system.symbolic.SymbolicTrace;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StandinServerTest {
	/** Two processes meeting on channel go: P may send once x >= 2 (invariant x <= 5), Q may receive once y >= 3. */
	private static final String DECL = "clock x, y;\nchan go;\nint[0,3] n;\nint __reach__ = 0;\nint __single__ = 0;";

	/** A template: the first location is initial; locations "name|invariant", edges "from->to|select|guard|sync|assign". */
	private static AbstractTemplate template(String name, String... spec) {
		AbstractTemplate t = new AbstractTemplate();
		t.setProperty("name", name);
		List<Location> locations = new ArrayList<>();
		for (String s : spec) {
			String[] f = s.split("\\|", -1);
			if (!f[0].contains("->")) {
				Location l = new Location();
				l.setProperty("name", f[0]);
				l.setProperty("invariant", f.length > 1 ? f[1] : "");
				l.setProperty("init", locations.isEmpty());
				locations.add(l);
				t.insert(l, null);
				continue;
			}
			Edge e = new Edge();
			String[] ends = f[0].split("->");
			e.setSource(locations.stream().filter(l -> l.getName().equals(ends[0])).findFirst().get());
			e.setTarget(locations.stream().filter(l -> l.getName().equals(ends[1])).findFirst().get());
			String[] labels = {"select", "guard", "synchronisation", "assignment"};
			for (int i = 0; i < labels.length; i++) {
				e.setProperty(labels[i], f[i + 1]);
			}
			t.insert(e, null);
		}
		return t;
	}

	private static Document document(String decl, String system, AbstractTemplate... templates) {
		Document d = new Document(new DocumentPrototype());
		d.setProperty("declaration", decl);
		d.setProperty("system", system);
		for (AbstractTemplate t : templates) {
			d.insert(t, null);
		}
		return d;
	}

	private static Document pair(String assignment, String invariant) {
		return document(DECL, "system P, Q;",
				template("P", "A|x <= 5", "B", "A->B||x >= 2|go!|" + assignment),
				template("Q", "C", "D|" + invariant, "C->D||y >= 3|go?|"));
	}

	private static Edge firstEdge(Document d) {
		Node n = d.getFirst().getFirst();
		while (!(n instanceof Edge)) {
			n = n.getNext();
		}
		return (Edge) n;
	}

	private static UppaalSystem compile(Document d) {
		List<Problem> problems = new ArrayList<>();
		UppaalSystem s = StandinServer.compile(d, problems);
		assertTrue(problems.isEmpty(), () -> problems.get(0).getMessage());
		return s;
	}

	@Test
	void badLabelsBecomeProblemsWithTheirRange() {
		Document d = document(DECL, "system P;", template("P", "A", "B", "A->B||x > 1 && z == 2||", "B->A||n > )||", "B->B||!x||"));
		List<Problem> problems = new ArrayList<>();
		assertNull(StandinServer.compile(d, problems));
		assertEquals(3, problems.size());
		assertEquals("Invalid clock constraint", problems.get(2).getMessage());
		Problem unknown = problems.get(0);
		Edge edge = firstEdge(d);
		assertEquals("Unknown identifier: z", unknown.getMessage());
		assertEquals("error", unknown.getType());
		assertEquals(edge, unknown.getElement());
		assertEquals("guard", unknown.getProperty());
		assertEquals(9, unknown.getStart());
		assertEquals(10, unknown.getEnd());
		Problem syntax = problems.get(1);
		assertEquals(edge.getNext(), syntax.getElement());
		assertEquals(4, syntax.getStart());
		assertTrue(syntax.getMessage().startsWith("syntax error"));
		problems.clear();
		assertNull(StandinServer.compile(document(DECL, "system R;", template("P", "A")), problems));
		assertEquals("Unknown identifier: R", problems.get(0).getMessage());
		problems.clear();
		assertNull(StandinServer.compile(document(DECL, "R = P(1);\nsystem R;", template("P", "A")), problems));
		assertEquals("Wrong number of arguments for R", problems.get(0).getMessage());
	}

	@Test
	void delayRangesAndSuccessorOfTwoProcesses() throws Exception {
		UppaalSystem s = compile(pair("x = 0, n = n + 1", "y <= 10"));
		assertEquals(Arrays.asList("n", "__reach__", "__single__"), s.getVariables());
		assertEquals(Arrays.asList("x", "y"), s.getClockNames());
		ConcreteState init = StandinServer.initialState(s);
		ConcreteSuccessor succ = StandinServer.successor(s, init, 10);
		assertEquals(5, succ.getMaxDelay());
		assertEquals(1, succ.getTransitions().length);
		ConcreteTransitionDelays t = succ.getTransitions()[0];
		assertEquals(List.of(new Range(3, 5)), t.getRanges().getRanges());
		assertEquals("P: A -> B, Q: C -> D", t.getTransitionDescription());
		assertEquals(List.of(new Range(3, 4)), StandinServer.successor(s, init, 4).getTransitions()[0].getRanges().getRanges());
		ConcreteSuccessor next = StandinServer.successor(s, init, t.getEdges(), 4, 10);
		ConcreteState target = next.getState();
		assertEquals("(P.B, Q.D)", target.traceFormat());
		assertEquals(1, target.getVars()[0]);
		assertEquals(0, target.getClocks()[0]);
		assertEquals(4, target.getClocks()[1]);
		assertEquals(4, target.getTime());
		assertEquals(6, next.getMaxDelay());
		assertEquals(0, next.getTransitions().length);
		assertThrows(CannotEvaluateException.class, () -> StandinServer.successor(s, init, t.getEdges(), 1, 10));
		UppaalSystem strict = compile(pair("", "y < 3"));
		assertEquals(0, StandinServer.successor(strict, StandinServer.initialState(strict), 10).getTransitions().length);
		Iterator<Point2D.Double> clock = StandinServer.trajectory(s, init, 2).getData(3).iterator();
		assertEquals(new Point2D.Double(0, 0), clock.next());
		assertEquals(new Point2D.Double(2, 2), clock.next());
	}

	private static QueryResult query(UppaalSystem s, String formula, String trace, List<SymbolicTrace> traces) {
		return StandinServer.query(s, new Query(formula, ""), Map.of("trace", trace), traces::add);
	}

	@Test
	void reachabilityAndInvariantQueriesWithTraces() {
		UppaalSystem s = compile(pair("x = 0, n = n + 1", "y <= 10"));
		List<SymbolicTrace> traces = new ArrayList<>();
		assertEquals('T', query(s, "E<> P.B && Q.D && y - x >= 3", "0", traces).getResult());
		SymbolicTrace trace = traces.get(0);
		assertEquals(2, trace.size());
		assertEquals("(P.A, Q.C)", trace.get(0).getTarget().traceFormat());
		assertEquals("P: A -> B, Q: C -> D", trace.get(1).getTransitionDescription());
		assertEquals(1, trace.get(1).getTarget().getVariableValues()[0]);
		ArrayList<String> all = new ArrayList<>(), sufficient = new ArrayList<>();
		trace.get(1).getTarget().getPolyhedron().getAllConstraints(all);
		trace.get(1).getTarget().getPolyhedron().getSufficientConstraints(sufficient);
		assertEquals(List.of("y>=3", "x<=7", "x-y<=-3", "y<=10", "y-x<=5"), all);
		assertEquals(List.of("x-y<=-3", "y<=10", "y-x<=5"), sufficient);
		assertEquals('F', query(s, "E<> P.B && y - x > 5", "0", traces).getResult());
		assertEquals('T', query(s, "A[] n <= 1", "0", traces).getResult());
		assertEquals('F', query(s, "A[] P.A imply x <= 4", "0", traces).getResult());
		assertEquals(2, traces.size());
		assertEquals('F', query(s, "A[] n == 0", "-1", traces).getResult());
		assertEquals(2, traces.size());
		QueryResult error = query(s, "E<> P.Z", "0", traces);
		assertEquals('E', error.getResult());
		assertEquals("Unknown identifier: Z", error.getException().getMessage());
	}

	@Test
	void savedTraceLoadsBackEqual() throws Exception {
		UppaalSystem s = compile(pair("x = 0", ""));
		ConcreteState init = StandinServer.initialState(s);
		ConcreteSuccessor first = StandinServer.successor(s, init, 10);
		ConcreteTrace trace = new ConcreteTrace();
		trace.add(new ConcreteTraceElement(0, new SystemEdgeSelect[0], init, init, first.getTransitions(), null, first.getMaxDelay()));
		ConcreteSuccessor next = StandinServer.successor(s, init, first.getTransitions()[0].getEdges(), 3.5, 10);
		trace.add(new ConcreteTraceElement(3.5, first.getTransitions()[0].getEdges(), init, next.getState(), next.getTransitions(), null, next.getMaxDelay()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JsonMessageWriter writer = new JsonMessageWriter(out);
		writer.write(new ConcreteTraceViewModel(trace));
		writer.flush();
		ConcreteTraceViewModel model = new JsonMessageParser(new ByteArrayInputStream(out.toByteArray())).parse(ConcreteTraceViewModel.class);
		ConcreteTrace loaded = new TAModelInterpreter(compile(pair("x = 0", ""))).interpretConcreteTrace(model);
		assertEquals(trace.size(), loaded.size());
		for (int i = 0; i < trace.size(); i++) {
			assertEquals(trace.get(i), loaded.get(i));
			assertEquals(trace.get(i).getMaxDelay(), loaded.get(i).getMaxDelay());
			assertEquals(trace.get(i).getTransitions().length, loaded.get(i).getTransitions().length);
		}
		assertEquals(List.of(new Range(3, 5)), loaded.get(0).getTransitions()[0].getRanges().getRanges());
		assertEquals(Double.POSITIVE_INFINITY, loaded.get(1).getMaxDelay());
		assertFalse(trace.get(1).equals(trace.get(0)));
	}
}
