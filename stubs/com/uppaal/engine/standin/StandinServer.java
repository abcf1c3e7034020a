/* In-process stand-in for the unavailable verification engine server: the facade the engine client calls. */
package com.uppaal.engine.standin;

import com.uppaal.engine.CannotEvaluateException;
import com.uppaal.engine.EngineException;
import com.uppaal.engine.Range;
import com.uppaal.engine.RangeSet;
import com.uppaal.engine.protocol.viewmodel.RandomTransitionQuery;
import com.uppaal.model.core2.Data2D;
import com.uppaal.model.core2.DataSet2D;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Query;
import com.uppaal.model.core2.QueryResult;
import com.uppaal.model.io2.Problem;
import com.uppaal.model.system.Process;
import com.uppaal.model.system.SystemEdge;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteSuccessor;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;
import com.uppaal.model.system.concrete.RandomTransition;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

/**
 * Answers the engine requests from the document itself; called synchronously from a worker thread. Concrete
 * simulation works on clock values, queries explore the reachable symbolic states (clock zones).
 */
public final class StandinServer
{
	private static final double EPS = 1e-9;
	private static final Random RANDOM = new Random();

	/**
	 * Edges taken together, the sender of a synchronisation first, with their select values.
	 */
	private static final class Move
	{
		final ArrayList<Model.Trans> edges = new ArrayList<>();
		final ArrayList<int[]> sels = new ArrayList<>();

		Move(Move m, Model.Trans t, int[] sel)
		{
			if (m != null) {
				edges.addAll(m.edges);
				sels.addAll(m.sels);
			}
			edges.add(t);
			sels.add(sel);
		}

		SystemEdgeSelect[] select()
		{
			SystemEdgeSelect[] r = new SystemEdgeSelect[edges.size()];
			for (int i = 0; i < r.length; i++) {
				r[i] = new SystemEdgeSelect(edges.get(i).edge, sels.get(i));
			}
			return r;
		}
	}

	/**
	 * A reached symbolic state and how it was reached.
	 */
	private static final class Node
	{
		final int[] locs, v;
		Zone z;
		final Node parent;
		final Move via;

		Node(int[] locs, int[] v, Zone z, Node parent, Move via)
		{
			this.locs = locs;
			this.v = v;
			this.z = z;
			this.parent = parent;
			this.via = via;
		}
	}

	private StandinServer()
	{
	}

	/**
	 * Compiles the declarations, templates and system line; null when any problem is an error.
	 */
	public static UppaalSystem compile(Document doc, List<Problem> problems)
	{
		Model m = new Model(doc, problems);
		ArrayList<Process> processes = new ArrayList<>();
		m.procs.forEach(p -> processes.add(p.process));
		return m.failed ? null : new UppaalSystem(doc, processes, m.vars, m.clocks, new UppaalSystem.GanttChart(m.ganttNames, s -> m.gantt(s.getVars(), locs(s))), m);
	}

	/**
	 * Checks the labels of the LSC templates; their names, or null on errors.
	 */
	public static Object compileLsc(Document doc, List<Problem> problems)
	{
		return Model.lsc(doc, problems);
	}

	public static ConcreteState initialState(UppaalSystem system) throws EngineException
	{
		Model m = (Model) system.compiled;
		int[] locs = new int[m.procs.size()];
		for (int i = 0; i < locs.length; i++) {
			locs[i] = m.procs.get(i).init;
		}
		return state(m, locs, m.initial().v, new double[m.clocks.size()], 0);
	}

	/**
	 * The transitions enabled from the state within the horizon, each with the delays that allow it.
	 */
	public static ConcreteSuccessor successor(UppaalSystem system, ConcreteState state, double horizon) throws EngineException
	{
		Model m = (Model) system.compiled;
		int[] locs = locs(state);
		int[] v = state.getVars();
		double[] c = state.getClocks();
		double max = urgent(m, locs) ? 0 : window(m, new double[] {0, Double.POSITIVE_INFINITY, 0, 0}, locs, v, c, null, null);
		ArrayList<ConcreteTransitionDelays> list = new ArrayList<>();
		for (Move mv : moves(m, locs, v)) {
			double[] iv = {0, Math.min(max, horizon), 0, 0};
			window(m, iv, locs, v, c, null, null);
			Ex.Ctx x = new Ex.Ctx(v, locs);
			for (int k = 0; k < mv.edges.size(); k++) {
				x.sel = mv.sels.get(k);
				for (Model.Con con : mv.edges.get(k).guard.cons) {
					bound(iv, con, con.value(x), c, null);
				}
			}
			x = new Ex.Ctx(v.clone(), locs.clone());
			x.clk = c.clone();
			x.reset = new boolean[c.length];
			apply(m, mv, x);
			if (iv[0] <= iv[1] && window(m, iv, x.locs, x.v, c, x.clk, x.reset) >= iv[0]) {
				list.add(new ConcreteTransitionDelays(mv.select(), new RangeSet(List.of(new Range(iv[0], iv[1])))));
			}
		}
		return new ConcreteSuccessor(state, list.toArray(new ConcreteTransitionDelays[0]), max);
	}

	/**
	 * Delays, takes the edges and returns the target with its transitions; refuses edges not enabled after the delay.
	 */
	public static ConcreteSuccessor successor(UppaalSystem system, ConcreteState state, SystemEdgeSelect[] edges, double delay, double horizon) throws EngineException
	{
		Model m = (Model) system.compiled;
		ConcreteSuccessor now = successor(system, state, Math.max(horizon, delay));
		boolean enabled = edges.length == 0 && delay <= now.getMaxDelay() + EPS;
		for (ConcreteTransitionDelays t : now.getTransitions()) {
			Range r = t.getRanges().getClosestRange(delay);
			enabled |= SystemEdgeSelect.isSame(t.getEdges(), edges) && r.start - EPS <= delay && delay <= r.end + EPS;
		}
		if (!enabled) {
			throw new CannotEvaluateException("The transition is not enabled after a delay of " + delay);
		}
		Ex.Ctx x = new Ex.Ctx(state.getVars().clone(), locs(state));
		x.clk = state.getClocks().clone();
		for (int i = 0; i < x.clk.length; i++) {
			x.clk[i] += delay;
		}
		if (edges.length > 0) {
			Move mv = null;
			for (SystemEdgeSelect e : edges) {
				mv = new Move(mv, m.procs.get(e.getProcess().getIndex()).edges.get(e.getIndex()), e.values);
			}
			apply(m, mv, x);
		}
		return successor(system, state(m, x.locs, x.v, x.clk, state.getTime() + delay), horizon);
	}

	/**
	 * The values of the variables and clocks at the start and the end of the delay, one series per name.
	 */
	public static DataSet2D trajectory(UppaalSystem system, ConcreteState state, double delay) throws EngineException
	{
		DataSet2D set = new DataSet2D("Trajectory", "time", "Value");
		double t = state.getTime();
		for (int i = 0; i < system.getNoOfVariables() + system.getNoOfClocks(); i++) {
			boolean var = i < system.getNoOfVariables();
			set.addData(var ? system.getVariableName(i) : system.getClockName(i - system.getNoOfVariables()), "pl");
			Data2D d = set.getData(i);
			double value = var ? state.getVars()[i] : state.getClocks()[i - system.getNoOfVariables()];
			d.addSample(t, value);
			if (delay > 0) {
				d.addSample(t + delay, var ? value : value + delay);
			}
		}
		return set;
	}

	/**
	 * Random: a transition and a delay in its range, uniformly. Stochastic: a uniform delay up to the invariants'
	 * bound, or an exponential one at the rate of the current locations (the option "rate" where none is given), then
	 * a transition enabled at that delay.
	 */
	public static RandomTransition randomTransition(UppaalSystem system, ConcreteState state, RandomTransitionQuery.RandomSemantics semantics, double horizon, double defaultRate) throws EngineException
	{
		Model m = (Model) system.compiled;
		ConcreteSuccessor s = successor(system, state, horizon);
		ConcreteTransitionDelays[] ts = s.getTransitions();
		if (ts.length == 0) {
			throw new EngineException("No transition is enabled within the horizon");
		}
		if (semantics == RandomTransitionQuery.RandomSemantics.Random) {
			ConcreteTransitionDelays t = ts[RANDOM.nextInt(ts.length)];
			Range r = t.getRanges().getRanges().get(0);
			return new RandomTransition(t.getEdges(), r.start + RANDOM.nextDouble() * (r.end - r.start));
		}
		double lo = Double.POSITIVE_INFINITY, rate = 0;
		for (ConcreteTransitionDelays t : ts) {
			lo = Math.min(lo, t.getRanges().getStart());
		}
		int[] locs = locs(state);
		Ex.Ctx x = new Ex.Ctx(state.getVars(), locs);
		for (int i = 0; i < locs.length; i++) {
			Model.Loc l = m.procs.get(i).locs.get(locs[i]);
			rate += l.rate == null ? 0 : l.rate.eval(x) / (l.rateDiv == null ? 1.0 : l.rateDiv.eval(x));
		}
		double delay = s.getMaxDelay() < Double.POSITIVE_INFINITY ? lo + RANDOM.nextDouble() * (s.getMaxDelay() - lo)
				: lo - Math.log(1 - RANDOM.nextDouble()) / (rate > 0 ? rate : defaultRate);
		ArrayList<ConcreteTransitionDelays> enabled = new ArrayList<>();
		double best = Double.POSITIVE_INFINITY, at = delay;
		for (ConcreteTransitionDelays t : ts) {
			Range r = t.getRanges().getClosestRange(delay);
			double d = Math.min(Math.max(delay, r.start), r.end);
			if (Math.abs(d - delay) < best - EPS) {
				enabled.clear();
				best = Math.abs(d - delay);
				at = d;
			}
			if (Math.abs(Math.abs(d - delay) - best) <= EPS) {
				enabled.add(t);
			}
		}
		return new RandomTransition(enabled.get(RANDOM.nextInt(enabled.size())).getEdges(), at);
	}

	/**
	 * Checks "E&lt;&gt; p" or "A[] p" by exploring the reachable symbolic states of the system as its document was
	 * compiled last; options "order" ("0" breadth first, "1" depth first), "trace" ("-1" none, "0" some) and "limit"
	 * (the states explored before the search is cut short) are honoured.
	 */
	public static QueryResult query(UppaalSystem system, Query query, Map<String, String> options, Consumer<SymbolicTrace> traceSink)
	{
		try {
			Model m = (Model) system.compiled;
			// Only "E<>" and "A[]" formulas are accepted here. Other formulas give an 'E' result,
			// whereas the UPPAAL engine also checks "A<>", "E[]" and leads-to ("-->") queries.
			String f = String.valueOf(query.getPropertyValue("formula")).trim();
			boolean exists = f.startsWith("E<>");
			if (!exists && !f.startsWith("A[]")) {
				throw new EngineException("Unsupported query: " + f);
			}
			ArrayList<String> errors = new ArrayList<>();
			Ex p = new Parser(f.substring(3), m.query, (msg, s, e) -> errors.add(msg)).whole();
			check(m, p);
			if (!errors.isEmpty()) {
				throw new EngineException(errors.get(0));
			}
			// Any "order" other than "1" searches breadth first here. The UPPAAL engine offers
			// further search orders, such as random depth first.
			Node goal = explore(m, p, !exists, "1".equals(options.get("order")), Integer.parseInt(options.get("limit")));
			// Any "trace" value other than "-1" returns the first goal found here. The UPPAAL
			// engine can also return a shortest or fastest trace.
			if (goal != null && !"-1".equals(options.get("trace"))) {
				traceSink.accept(trace(m, goal));
			}
			return new QueryResult(goal != null == exists ? 'T' : 'F', null);
		} catch (Exception e) {
			return new QueryResult('E', e);
		}
	}

	private static ConcreteState state(Model m, int[] locs, int[] v, double[] clk, double time)
	{
		return new ConcreteState(locations(m, locs), v, clk, time);
	}

	private static SystemLocation[] locations(Model m, int[] locs)
	{
		SystemLocation[] r = new SystemLocation[locs.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = m.procs.get(i).process.locations.get(locs[i]);
		}
		return r;
	}

	private static int[] locs(ConcreteState s)
	{
		return Arrays.stream(s.getLocations()).mapToInt(SystemLocation::getIndex).toArray();
	}

	private static boolean urgent(Model m, int[] locs)
	{
		for (int i = 0; i < locs.length; i++) {
			Model.Loc l = m.procs.get(i).locs.get(locs[i]);
			if (l.urgent || l.committed) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The moves enabled by the data: internal edges, sender/receiver pairs on a channel, or a broadcast sender with
	 * one enabled receiver of every process that has one. With a committed location one of them must move.
	 */
	private static List<Move> moves(Model m, int[] locs, int[] v)
	{
		Ex.Ctx x = new Ex.Ctx(v, locs);
		ArrayList<Move> out = new ArrayList<>();
		for (int p = 0; p < locs.length; p++) {
			for (Model.Trans t : m.procs.get(p).edges) {
				for (int[] sel : selections(t, locs, x)) {
					if (t.chan == null) {
						out.add(new Move(null, t, sel));
					} else if (t.send) {
						x.sel = sel;
						int c = t.chan.eval(x);
						ArrayList<Move> partial = new ArrayList<>(List.of(new Move(null, t, sel)));
						for (int q = 0; q < locs.length; q++) {
							ArrayList<Move> next = new ArrayList<>();
							for (Model.Trans r : q == p ? List.<Model.Trans>of() : m.procs.get(q).edges) {
								for (int[] rs : r.chan == null || r.send ? List.<int[]>of() : selections(r, locs, x)) {
									x.sel = rs;
									for (Move mv : r.chan.eval(x) == c ? partial : List.<Move>of()) {
										next.add(new Move(mv, r, rs));
									}
								}
							}
							if (!t.chan.target().broadcast) {
								out.addAll(next);
							} else if (!next.isEmpty()) {
								partial = next;
							}
						}
						if (t.chan.target().broadcast) {
							out.addAll(partial);
						}
					}
				}
			}
		}
		boolean committed = false;
		for (int i = 0; i < locs.length; i++) {
			committed |= m.procs.get(i).locs.get(locs[i]).committed;
		}
		if (committed) {
			out.removeIf(mv -> mv.edges.stream().noneMatch(t -> m.procs.get(t.edge.getProcess().getIndex()).locs.get(t.src).committed));
		}
		return out;
	}

	/**
	 * The select values for which an edge leaves the current location and its data guard holds.
	 */
	private static List<int[]> selections(Model.Trans t, int[] locs, Ex.Ctx x)
	{
		ArrayList<int[]> r = new ArrayList<>();
		if (t.src != locs[t.edge.getProcess().getIndex()]) {
			return r;
		}
		int[] sel = t.lo.clone();
		int i;
		do {
			x.sel = sel;
			if (t.guard.holds(x)) {
				r.add(sel.clone());
			}
			for (i = 0; i < sel.length && ++sel[i] > t.hi[i]; i++) {
				sel[i] = t.lo[i];
			}
		} while (i < sel.length);
		return r;
	}

	/**
	 * Takes the updates of a move (sender first) and the after_update block; clocks go where x sends them.
	 */
	private static void apply(Model m, Move mv, Ex.Ctx x)
	{
		x.locs = x.locs.clone();
		for (int k = 0; k < mv.edges.size(); k++) {
			x.sel = mv.sels.get(k);
			for (Ex u : mv.edges.get(k).update) {
				u.eval(x);
			}
		}
		x.sel = new int[0];
		for (Ex u : m.after) {
			u.eval(x);
		}
		for (Model.Trans t : mv.edges) {
			x.locs[t.edge.getProcess().getIndex()] = t.dst;
		}
	}

	/**
	 * Narrows the delay interval iv to where the invariants of locs hold (clocks in frozen keep base, the others
	 * are base plus the delay); returns the upper end, or -1 when the data part of an invariant fails.
	 */
	private static double window(Model m, double[] iv, int[] locs, int[] v, double[] c, double[] base, boolean[] frozen)
	{
		Ex.Ctx x = new Ex.Ctx(v, locs);
		for (int i = 0; i < locs.length; i++) {
			Model.Cond inv = m.procs.get(i).locs.get(locs[i]).inv;
			if (!inv.holds(x)) {
				return -1;
			}
			for (Model.Con con : inv.cons) {
				bound(iv, con, con.value(x), base == null ? c : base, frozen);
			}
		}
		return iv[0] <= iv[1] ? iv[1] : -1;
	}

	/**
	 * Narrows iv to the delays d with (base_i + d) - (base_j + d) below the bound, where the reference clock and
	 * frozen clocks do not advance; iv[2] and iv[3] mark strict ends. Ranges are closed, so a strict end stands for
	 * its closure, but a single point with a strict end is empty.
	 */
	private static void bound(double[] iv, Model.Con con, int b, double[] base, boolean[] frozen)
	{
		int si = con.i == 0 || frozen != null && frozen[con.i - 1] ? 0 : 1, sj = con.j == 0 || frozen != null && frozen[con.j - 1] ? 0 : 1;
		double rhs = b - (con.i == 0 ? 0 : base[con.i - 1]) + (con.j == 0 ? 0 : base[con.j - 1]);
		if (si - sj == 1 && (rhs < iv[1] || rhs == iv[1] && con.strict)) {
			iv[1] = rhs;
			iv[3] = con.strict ? 1 : 0;
		} else if (si - sj == -1 && (-rhs > iv[0] || -rhs == iv[0] && con.strict)) {
			iv[0] = Math.max(iv[0], -rhs);
			iv[2] = con.strict ? 1 : 0;
		} else if (si == sj && (con.strict ? rhs <= 0 : rhs < 0)) {
			iv[0] = Double.POSITIVE_INFINITY;
		}
		if (iv[0] == iv[1] && iv[2] + iv[3] > 0) {
			iv[0] = Double.POSITIVE_INFINITY;
		}
	}

	/**
	 * Checks that clocks appear in the query only in comparisons joined by !, &amp;&amp;, || and imply.
	 */
	private static void check(Model m, Ex e) throws EngineException
	{
		if (!e.hasClock()) {
			return;
		} else if (e.op.equals("!") || e.op.equals("&&") || e.op.equals("||") || e.op.equals("imply")) {
			check(m, e.a);
			if (e.b != null) {
				check(m, e.b);
			}
		} else if (!m.clockAtom(e, new ArrayList<>())) {
			throw new EngineException("Invalid clock constraint");
		}
	}

	/**
	 * A reachable state where p holds (or fails, with negate), its zone narrowed to that part; null if none. Refuses
	 * to explore more than limit states.
	 */
	private static Node explore(Model m, Ex p, boolean negate, boolean dfs, int limit) throws EngineException
	{
		int[] locs = new int[m.procs.size()];
		for (int i = 0; i < locs.length; i++) {
			locs[i] = m.procs.get(i).init;
		}
		ArrayDeque<Node> waiting = new ArrayDeque<>();
		HashMap<String, List<Zone>> passed = new HashMap<>();
		offer(passed, waiting, settle(m, locs, m.initial().v, new Zone(m.clocks.size() + 1), null, null));
		for (int n = 0; !waiting.isEmpty(); n++) {
			if (n == limit) {
				throw new EngineException("The search was cut short after exploring " + limit + " states (State Limit)");
			}
			Node s = dfs ? waiting.pollLast() : waiting.pollFirst();
			List<Zone> hit = restrict(m, p, !negate, s.z, new Ex.Ctx(s.v, s.locs));
			if (!hit.isEmpty()) {
				s.z = hit.get(0);
				return s;
			}
			for (Move mv : moves(m, s.locs, s.v)) {
				offer(passed, waiting, step(m, s, mv));
			}
		}
		return null;
	}

	/**
	 * Queues a new state unless a passed state with the same locations and values covers its zone.
	 */
	private static void offer(HashMap<String, List<Zone>> passed, ArrayDeque<Node> waiting, Node n)
	{
		if (n != null) {
			List<Zone> zs = passed.computeIfAbsent(Arrays.toString(n.locs) + Arrays.toString(n.v), k -> new ArrayList<>());
			if (zs.stream().noneMatch(o -> o.includes(n.z))) {
				zs.removeIf(n.z::includes);
				zs.add(n.z);
				waiting.add(n);
			}
		}
	}

	private static Node step(Model m, Node s, Move mv)
	{
		Zone z = new Zone(s.z);
		Ex.Ctx x = new Ex.Ctx(s.v.clone(), s.locs);
		for (int k = 0; k < mv.edges.size(); k++) {
			x.sel = mv.sels.get(k);
			for (Model.Con con : mv.edges.get(k).guard.cons) {
				if (!z.constrain(con.i, con.j, Zone.bound(con.value(x), con.strict))) {
					return null;
				}
			}
		}
		x.zone = z;
		apply(m, mv, x);
		return settle(m, x.locs, x.v, z, s, mv);
	}

	/**
	 * Applies the invariants of the new locations, lets time pass unless a location is urgent or committed, and
	 * extrapolates; null when the invariants cannot hold.
	 */
	private static Node settle(Model m, int[] locs, int[] v, Zone z, Node parent, Move via)
	{
		if (!invariants(m, locs, v, z)) {
			return null;
		}
		if (!urgent(m, locs)) {
			z.up();
			if (!invariants(m, locs, v, z)) {
				return null;
			}
		}
		z.extrapolate(m.maxConst);
		return new Node(locs, v, z, parent, via);
	}

	private static boolean invariants(Model m, int[] locs, int[] v, Zone z)
	{
		Ex.Ctx x = new Ex.Ctx(v, locs);
		for (int i = 0; i < locs.length; i++) {
			Model.Cond inv = m.procs.get(i).locs.get(locs[i]).inv;
			if (!inv.holds(x)) {
				return false;
			}
			for (Model.Con con : inv.cons) {
				if (!z.constrain(con.i, con.j, Zone.bound(con.value(x), con.strict))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The parts of zone z where e holds (pos) or fails (!pos); data parts are evaluated on x.
	 */
	private static List<Zone> restrict(Model m, Ex e, boolean pos, Zone z, Ex.Ctx x)
	{
		ArrayList<Zone> out = new ArrayList<>();
		if (!e.hasClock()) {
			if (e.eval(x) != 0 == pos) {
				out.add(z);
			}
		} else if (e.op.equals("!")) {
			return restrict(m, e.a, !pos, z, x);
		} else if (e.op.equals("&&") || e.op.equals("||") || e.op.equals("imply")) {
			boolean and = e.op.equals("&&") == pos;
			List<Zone> left = restrict(m, e.a, e.op.equals("imply") != pos, z, x);
			if (and) {
				left.forEach(l -> out.addAll(restrict(m, e.b, pos, l, x)));
			} else {
				out.addAll(left);
				out.addAll(restrict(m, e.b, pos, z, x));
			}
		} else {
			ArrayList<Model.Con> cons = new ArrayList<>();
			m.clockAtom(e, cons);
			Zone r = new Zone(z);
			for (Model.Con con : cons) {
				if (pos) {
					if (!r.constrain(con.i, con.j, Zone.bound(con.value(x), con.strict))) {
						return out;
					}
				} else {
					Zone n = new Zone(z);
					if (n.constrain(con.j, con.i, Zone.bound(-con.value(x), !con.strict))) {
						out.add(n);
					}
				}
			}
			if (pos) {
				out.add(r);
			}
		}
		return out;
	}

	private static SymbolicTrace trace(Model m, Node goal)
	{
		ArrayList<SymbolicTransition> steps = new ArrayList<>();
		SymbolicState target = null;
		Node child = null;
		for (Node n = goal; n != null; n = n.parent) {
			SymbolicState s = new SymbolicState(locations(m, n.locs), n.v, new SymbolicState.Polyhedron(n.z.constraints(m.clocks, false), n.z.constraints(m.clocks, true)));
			if (child != null) {
				steps.add(0, new SymbolicTransition(s, child.via.select(), target));
			}
			child = n;
			target = s;
		}
		steps.add(0, new SymbolicTransition(null, new SystemEdge[0], target));
		return new SymbolicTrace(steps);
	}
}
