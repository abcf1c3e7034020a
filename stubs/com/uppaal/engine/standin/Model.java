/* In-process stand-in for the unavailable verification engine server: compiles a document into processes, variables and clocks. */
package com.uppaal.engine.standin;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.lsc.LscTemplate;
import com.uppaal.model.io2.Problem;
import com.uppaal.model.system.Process;
import com.uppaal.model.system.SystemEdge;
import com.uppaal.model.system.SystemLocation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * The compiled form of a document: global declarations, then the system line's processes with their parameters,
 * local declarations, locations and edges. Problems are collected per label.
 */
final class Model
{
	/**
	 * x_i - x_j &lt; or &lt;= bound (negated when neg); clock indices count from 1, 0 is the reference clock.
	 */
	static final class Con
	{
		final int i, j;
		final boolean strict, neg;
		final Ex bound;

		Con(int i, int j, boolean strict, Ex bound, boolean neg)
		{
			this.i = i;
			this.j = j;
			this.strict = strict;
			this.bound = bound;
			this.neg = neg;
		}

		int value(Ex.Ctx x)
		{
			return neg ? -bound.eval(x) : bound.eval(x);
		}
	}

	/**
	 * A conjunction of data conditions and clock constraints (a guard or an invariant).
	 */
	static final class Cond
	{
		final ArrayList<Ex> data = new ArrayList<>();
		final ArrayList<Con> cons = new ArrayList<>();

		boolean holds(Ex.Ctx x)
		{
			for (Ex e : data) {
				if (e.eval(x) == 0) {
					return false;
				}
			}
			return true;
		}
	}

	static final class Loc
	{
		Cond inv = new Cond();
		boolean urgent, committed;
		Ex rate, rateDiv;
	}

	static final class Trans
	{
		int src, dst;
		int[] lo = {}, hi = {};
		Cond guard = new Cond();
		Ex chan;
		boolean send;
		final ArrayList<Ex> update = new ArrayList<>();
		SystemEdge edge;
	}

	static final class Proc
	{
		final ArrayList<Loc> locs = new ArrayList<>();
		final ArrayList<Trans> edges = new ArrayList<>();
		int init = -1;
		Process process;
	}

	final ArrayList<Proc> procs = new ArrayList<>();
	final ArrayList<Integer> init = new ArrayList<>();
	final ArrayList<String> vars = new ArrayList<>(), clocks = new ArrayList<>();
	final ArrayList<Ex> after = new ArrayList<>();
	final Sym.Scope global = new Sym.Scope(null), query = new Sym.Scope(global);
	int chans, maxConst, ganttAt;
	final ArrayList<String> ganttNames = new ArrayList<>();
	final ArrayList<Object[]> ganttRows = new ArrayList<>();
	private Parser gantt;
	boolean failed;
	private final List<Problem> problems;
	private final Set<String> seen = new HashSet<>();
	private final LinkedHashMap<String, Object[]> instances = new LinkedHashMap<>();
	private final ArrayList<Object[]> system = new ArrayList<>();

	Model(Document doc, List<Problem> problems)
	{
		this.problems = problems;
		label(doc, "declaration", global, p -> declarations(p, global, "", false));
		for (Node n = doc.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof AbstractTemplate && !(n instanceof LscTemplate)) {
				Sym t = new Sym(((AbstractTemplate) n).getPropertyValue("name") + "", Sym.TEMPLATE, 0);
				t.ref = n;
				global.put(t.name, t);
			}
		}
		label(doc, "system", global, p -> declarations(p, global, "", true));
		if (!failed && system.isEmpty()) {
			problem(doc, "system", 0, 0, "syntax error: missing system line");
		}
		for (Object[] s : system) {
			String name = (String) s[0];
			Sym t = global.find(name);
			Object[] inst = instances.get(name);
			if (inst != null) {
				process(name, (AbstractTemplate) inst[0], (List<Ex>) inst[1]);
			} else if (t != null && t.kind == Sym.TEMPLATE) {
				process(name, (AbstractTemplate) t.ref, null);
			} else {
				problem(doc, "system", (Integer) s[1], (Integer) s[1] + name.length(), "Unknown identifier: " + name);
			}
		}
		if (gantt != null) {
			gantt.p = ganttAt;
			try {
				ganttRows(gantt);
			} catch (Parser.SyntaxError x) {
				problem(doc, "system", x.start, x.end, x.getMessage());
			}
		}
	}

	/**
	 * The rows of the gantt block, "name[(i : type)]: cond -> color, ...;", parsed once the processes are known; a row
	 * with a parameter stands for one row per value.
	 */
	private void ganttRows(Parser p)
	{
		while (!p.at("}")) {
			String name = p.ident(), par = null;
			Sym t = new Sym("", Sym.TYPE, 0);
			t.lo = t.hi = 0;
			p.scope = new Sym.Scope(query);
			if (p.at("(")) {
				p.next();
				par = p.ident();
				p.expect(":");
				t = type(p);
				p.scope.put(par, new Sym(par, Sym.SELECT, 0));
				p.expect(")");
			}
			p.expect(":");
			ArrayList<Ex> pairs = new ArrayList<>();
			do {
				pairs.add(p.expr());
				p.expect("->");
				pairs.add(p.expr());
			} while (p.at(",") && p.next() != null);
			p.expect(";");
			for (int i = t.lo; i <= t.hi; i++) {
				ganttNames.add(par == null ? name : name + "(" + i + ")");
				ganttRows.add(new Object[] {i, pairs});
			}
		}
	}

	/**
	 * The color of each gantt row in a state: that of its first condition that holds, -1 where none does.
	 */
	int[] gantt(int[] v, int[] locs)
	{
		int[] colors = new int[ganttRows.size()];
		for (int r = 0; r < colors.length; r++) {
			Ex.Ctx x = new Ex.Ctx(v, locs);
			x.sel = new int[] {(Integer) ganttRows.get(r)[0]};
			List<Ex> pairs = (List<Ex>) ganttRows.get(r)[1];
			colors[r] = -1;
			for (int k = pairs.size() - 2; k >= 0; k -= 2) {
				colors[r] = pairs.get(k).eval(x) != 0 ? pairs.get(k + 1).eval(x) : colors[r];
			}
		}
		return colors;
	}

	/**
	 * Checks the labels of the LSC templates against the global declarations; the template names, or null on errors.
	 */
	static Object lsc(Document doc, List<Problem> problems)
	{
		Model m = new Model(doc, new ArrayList<>());
		m.problems.clear();
		ArrayList<String> names = new ArrayList<>();
		for (Node n = doc.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof LscTemplate) {
				names.add(n.getPropertyValue("name") + "");
				m.lscLabels(n);
			}
		}
		problems.addAll(m.problems);
		return m.problems.isEmpty() ? names : null;
	}

	private void lscLabels(Node n)
	{
		for (Node c = n.getFirst(); c != null; c = c.getNext()) {
			label(c, "message", query, p -> p.whole());
			label(c, "condition", query, p -> p.whole());
			label(c, "update", query, this::updates);
			lscLabels(c);
		}
	}

	/**
	 * Parses a property of an element with body, reporting every problem in it; null when it is empty or has a syntax error.
	 */
	private <T> T label(Element el, String prop, Sym.Scope scope, Function<Parser, T> body)
	{
		Object text = el.getPropertyValue(prop);
		if (text == null || text.toString().isBlank()) {
			return null;
		}
		Parser p = new Parser(text.toString(), scope, (m, s, e) -> problem(el, prop, s, e, m));
		try {
			return body.apply(p);
		} catch (Parser.SyntaxError x) {
			problem(el, prop, x.start, x.end, x.getMessage());
		} catch (Ex.EvalError x) {
			problem(el, prop, 0, text.toString().length(), x.getMessage());
		}
		return null;
	}

	private void problem(Element el, String prop, int start, int end, String message)
	{
		failed = true;
		if (seen.add(System.identityHashCode(el) + prop + start + ":" + end + message)) {
			problems.add(new Problem("error", el, prop, start, end, message));
		}
	}

	private Object declarations(Parser p, Sym.Scope sc, String prefix, boolean sys)
	{
		while (!p.eof()) {
			try {
				declaration(p, sc, prefix, sys);
			} catch (Parser.SyntaxError x) {
				p.report.add(x.getMessage(), x.start, x.end);
				while (!p.eof() && !p.next().equals(";")) {
					continue;
				}
			}
		}
		return null;
	}

	private void declaration(Parser p, Sym.Scope sc, String prefix, boolean sys)
	{
		if (p.at("typedef")) {
			p.next();
			Sym t = type(p);
			Sym s = new Sym(p.ident(), Sym.TYPE, 0);
			s.lo = t.lo;
			s.hi = t.hi;
			sc.put(s.name, s);
		} else if (p.at("after_update")) {
			p.next();
			p.expect("{");
			while (!p.at("}")) {
				after.add(p.expr());
				if (p.at(";") || p.at(",")) {
					p.next();
				}
			}
			p.next();
			return;
		} else if (sys && (p.at("gantt") || p.at("progress"))) {
			if (p.next().equals("gantt")) {
				gantt = p;
				ganttAt = p.p + 1;
			}
			p.expect("{");
			for (int depth = 1; depth > 0;) {
				String t = p.next();
				depth += t.equals("{") ? 1 : t.equals("}") ? -1 : 0;
			}
			return;
		} else if (sys && p.at("system")) {
			p.next();
			do {
				system.add(new Object[] {p.peek(), p.start()});
				p.ident();
			} while ((p.at(",") || p.at("<")) && p.next() != null);
		} else if (sys && p.peek(1).equals("=")) {
			String name = p.ident();
			p.next();
			int s = p.start();
			Sym t = global.find(p.ident());
			if (t == null || t.kind != Sym.TEMPLATE) {
				throw new Parser.SyntaxError("Unknown template", s, p.end());
			}
			ArrayList<Ex> args = new ArrayList<>();
			p.expect("(");
			while (!p.at(")")) {
				args.add(p.expr());
				if (!p.at(")")) {
					p.expect(",");
				}
			}
			p.next();
			instances.put(name, new Object[] {t.ref, args});
		} else {
			Sym t = type(p);
			do {
				declare(p, sc, t, prefix);
			} while (p.at(",") && p.next() != null);
		}
		p.expect(";");
	}

	/**
	 * A type: [const|meta|urgent|broadcast]* then int, int[lo,hi], bool, clock, chan or a typedef'd name.
	 */
	private Sym type(Parser p)
	{
		boolean constant = false, broadcast = false;
		for (;; p.next()) {
			if (p.at("const")) {
				constant = true;
			} else if (p.at("broadcast")) {
				broadcast = true;
			} else if (!p.at("urgent") && !p.at("meta")) {
				break;
			}
		}
		String n = p.next();
		Sym t = new Sym(n, n.equals("clock") ? Sym.CLOCK : n.equals("chan") ? Sym.CHAN : Sym.VAR, 0);
		t.constant = constant;
		t.broadcast = broadcast;
		Sym named = p.scope.find(n);
		if (n.equals("bool")) {
			t.lo = 0;
			t.hi = 1;
		} else if (named != null && named.kind == Sym.TYPE) {
			t.lo = named.lo;
			t.hi = named.hi;
		} else if (n.equals("int") && p.at("[")) {
			p.next();
			t.lo = constant(p.expr());
			p.expect(",");
			t.hi = constant(p.expr());
			p.expect("]");
		} else if (!n.equals("int") && t.kind == Sym.VAR) {
			p.p--;
			throw p.error("syntax error: unknown type '" + n + "'");
		}
		return t;
	}

	private void declare(Parser p, Sym.Scope sc, Sym t, String prefix)
	{
		int s = p.start();
		String name = p.ident();
		if (p.at("(")) {
			// A function declaration is reported as unsupported here, whereas the UPPAAL modelling
			// language accepts C-like functions in global and local declarations.
			throw p.error("Functions are not supported");
		}
		int size = 0;
		if (p.at("[")) {
			p.next();
			size = constant(p.expr());
			p.expect("]");
		}
		Ex init = null;
		ArrayList<Ex> inits = null;
		if (p.at("=")) {
			p.next();
			if (p.at("{")) {
				p.next();
				inits = new ArrayList<>();
				while (!p.at("}")) {
					inits.add(p.expr());
					if (!p.at("}")) {
						p.expect(",");
					}
				}
				p.next();
			} else {
				init = p.expr();
			}
		}
		if (sc.containsKey(name)) {
			throw new Parser.SyntaxError("Duplicate definition of " + name, s, p.end());
		}
		Sym v;
		if (t.kind == Sym.VAR && t.constant && size == 0) {
			v = new Sym(name, Sym.CONST, init == null ? 0 : constant(init));
		} else if (t.kind == Sym.VAR) {
			v = new Sym(prefix + name, Sym.VAR, vars.size());
			v.lo = t.lo;
			v.hi = t.hi;
			for (int i = 0; i < Math.max(size, 1); i++) {
				Ex e = inits != null ? (i < inits.size() ? inits.get(i) : null) : init;
				int value = e == null ? 0 : e.eval(initial());
				if (value < t.lo || value > t.hi) {
					p.report.add("Out of range: " + name + " = " + value, s, p.end());
				}
				vars.add(prefix + name + (size > 0 ? "[" + i + "]" : ""));
				this.init.add(value);
			}
		} else {
			ArrayList<String> names = t.kind == Sym.CLOCK ? clocks : new ArrayList<>();
			v = new Sym(prefix + name, t.kind, t.kind == Sym.CLOCK ? clocks.size() : chans);
			v.broadcast = t.broadcast;
			for (int i = 0; i < Math.max(size, 1); i++) {
				names.add(prefix + name + (size > 0 ? "[" + i + "]" : ""));
			}
			chans += t.kind == Sym.CHAN ? Math.max(size, 1) : 0;
		}
		v.size = size;
		sc.put(name, v);
	}

	/**
	 * The variables as initialised so far.
	 */
	Ex.Ctx initial()
	{
		int[] v = new int[init.size()];
		for (int i = 0; i < v.length; i++) {
			v[i] = init.get(i);
		}
		return new Ex.Ctx(v, new int[procs.size()]);
	}

	private static boolean isConstant(Ex e)
	{
		return e == null || (e.sym == null || e.sym.kind <= Sym.CONST) && isConstant(e.a) && isConstant(e.b) && isConstant(e.c);
	}

	private static int constant(Ex e)
	{
		if (!isConstant(e)) {
			throw new Parser.SyntaxError("Not a constant", e.start, e.end);
		}
		return e.eval(new Ex.Ctx(null, null));
	}

	/**
	 * Instantiates a template; without arguments its bounded integer parameters run over all their values.
	 */
	private void process(String name, AbstractTemplate t, List<Ex> args)
	{
		ArrayList<Object[]> params = new ArrayList<>();
		label(t, "parameter", global, p -> {
			while (!p.eof()) {
				Sym type = type(p);
				boolean ref = p.at("&") && p.next() != null;
				params.add(new Object[] {type, ref, p.ident()});
				if (!p.eof()) {
					p.expect(",");
				}
			}
			return null;
		});
		if (args == null && !params.isEmpty()) {
			int[] v = new int[params.size()];
			for (int i = 0; i < v.length; i++) {
				Sym type = (Sym) params.get(i)[0];
				if ((Boolean) params.get(i)[1] || type.kind != Sym.VAR || type.hi - type.lo > 1000) {
					problem(t, "parameter", 0, 0, "Parameters of " + name + " must be bounded integers");
					return;
				}
				v[i] = type.lo;
			}
			for (int i = 0; i < v.length;) {
				ArrayList<Ex> values = new ArrayList<>();
				StringBuilder b = new StringBuilder(name).append('(');
				for (int k = 0; k < v.length; k++) {
					Ex e = new Ex("n", 0, 0);
					e.val = v[k];
					values.add(e);
					b.append(k > 0 ? "," : "").append(v[k]);
				}
				instantiate(b.append(')').toString(), t, params, values);
				for (i = 0; i < v.length && ++v[i] > ((Sym) params.get(i)[0]).hi; i++) {
					v[i] = ((Sym) params.get(i)[0]).lo;
				}
			}
		} else {
			instantiate(name, t, params, args == null ? new ArrayList<>() : args);
		}
	}

	private void instantiate(String name, AbstractTemplate t, List<Object[]> params, List<Ex> args)
	{
		if (params.size() != args.size()) {
			problem(t, "parameter", 0, 0, "Wrong number of arguments for " + name);
			return;
		}
		Proc pr = new Proc();
		Process api = new Process(procs.size(), name);
		pr.process = api;
		Sym.Scope sc = new Sym.Scope(global), members = new Sym.Scope(null);
		Sym ps = new Sym(name, Sym.PROC, procs.size());
		ps.ref = members;
		query.put(name, ps);
		procs.add(pr);
		String prefix = name + ".";
		label(t, "parameter", sc, p -> {
			for (int i = 0; i < params.size(); i++) {
				Sym type = (Sym) params.get(i)[0];
				String n = (String) params.get(i)[2];
				Ex a = args.get(i);
				Sym as = a.target();
				if ((Boolean) params.get(i)[1] || type.kind != Sym.VAR) {
					if (as == null || as.kind != type.kind) {
						throw new Parser.SyntaxError("Invalid argument for " + n, 0, 0);
					}
					Sym s = new Sym(as.name, as.kind, as.base + (a.op.equals("[]") ? constant(a.b) : 0));
					s.size = a.op.equals("[]") ? 0 : as.size;
					s.lo = as.lo;
					s.hi = as.hi;
					s.broadcast = as.broadcast;
					sc.put(n, s);
				} else {
					int v = constant(a);
					if (v < type.lo || v > type.hi) {
						throw new Parser.SyntaxError("Out of range: " + n + " = " + v, 0, 0);
					}
					if (type.constant) {
						sc.put(n, new Sym(n, Sym.CONST, v));
					} else {
						Sym s = new Sym(prefix + n, Sym.VAR, vars.size());
						s.lo = type.lo;
						s.hi = type.hi;
						vars.add(prefix + n);
						init.add(v);
						sc.put(n, s);
					}
				}
			}
			return null;
		});
		label(t, "declaration", sc, p -> declarations(p, sc, prefix, false));
		for (Node n = t.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof Location) {
				int i = api.locations.size();
				String ln = ((Location) n).getName();
				Sym s = new Sym(ln, Sym.LOC, i);
				s.ref = api.getIndex();
				members.put(ln, s);
				api.locations.add(new SystemLocation(api, i, (Location) n, ln));
				pr.init = n.hasFlag("init") ? i : pr.init;
			}
		}
		sc.forEach(members::putIfAbsent);
		if (pr.init < 0) {
			problem(t, "name", 0, 0, "No initial location in " + name);
		}
		for (SystemLocation sl : api.locations) {
			Location n = sl.getLocation();
			Loc l = new Loc();
			l.urgent = n.hasFlag("urgent");
			l.committed = n.hasFlag("committed");
			l.inv = cond(n, "invariant", sc);
			label(n, "exponentialrate", sc, p -> {
				l.rate = p.expr();
				l.rateDiv = p.at(":") && p.next() != null ? p.expr() : null;
				p.done();
				return null;
			});
			pr.locs.add(l);
		}
		for (Node n = t.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof Edge && ((Edge) n).getSource() instanceof Location && ((Edge) n).getTarget() instanceof Location) {
				edge(pr, (Edge) n, sc);
			}
		}
	}

	private void edge(Proc pr, Edge n, Sym.Scope sc)
	{
		Trans tr = new Trans();
		Process api = pr.process;
		for (SystemLocation l : api.locations) {
			tr.src = l.getLocation() == n.getSource() ? l.getIndex() : tr.src;
			tr.dst = l.getLocation() == n.getTarget() ? l.getIndex() : tr.dst;
		}
		Sym.Scope es = new Sym.Scope(sc);
		ArrayList<Sym> sel = new ArrayList<>();
		label(n, "select", es, p -> {
			do {
				String name = p.ident();
				p.expect(":");
				Sym t = type(p);
				Sym s = new Sym(name, Sym.SELECT, sel.size());
				s.lo = t.lo;
				s.hi = t.hi;
				es.put(name, s);
				sel.add(s);
			} while (p.at(",") && p.next() != null);
			p.done();
			return null;
		});
		tr.lo = sel.stream().mapToInt(s -> s.lo).toArray();
		tr.hi = sel.stream().mapToInt(s -> s.hi).toArray();
		tr.guard = cond(n, "guard", es);
		label(n, "synchronisation", es, p -> {
			p.noTernary = true;
			tr.chan = p.expr();
			tr.send = p.at("!");
			if (!p.at("!") && !p.at("?") || tr.chan.target() == null || tr.chan.target().kind != Sym.CHAN && tr.chan.target().kind != Sym.UNKNOWN) {
				throw new Parser.SyntaxError("Invalid synchronisation", tr.chan.start, p.start() + 1);
			}
			p.next();
			p.done();
			return null;
		});
		List<Ex> u = label(n, "assignment", es, this::updates);
		if (u != null) {
			tr.update.addAll(u);
		}
		tr.edge = new SystemEdge(api, api.edges.size(), n, api.locations.get(tr.src), api.locations.get(tr.dst));
		api.edges.add(tr.edge);
		pr.edges.add(tr);
	}

	private List<Ex> updates(Parser p)
	{
		ArrayList<Ex> list = new ArrayList<>();
		do {
			Ex e = p.expr();
			boolean clock = e.a != null && e.a.target() != null && e.a.target().kind == Sym.CLOCK;
			if (clock ? !e.op.equals("=") && !e.op.equals(":=") || e.b.hasClock() : e.hasClock()) {
				throw new Parser.SyntaxError("Invalid use of a clock", e.start, e.end);
			}
			list.add(e);
		} while (p.at(",") && p.next() != null);
		p.done();
		return list;
	}

	/**
	 * A guard or invariant: a conjunction of data conditions and clock constraints.
	 */
	private Cond cond(Element el, String prop, Sym.Scope sc)
	{
		Cond c = new Cond();
		label(el, prop, sc, p -> {
			conjuncts(p.whole(), c);
			return null;
		});
		return c;
	}

	private void conjuncts(Ex e, Cond c)
	{
		if (e.op.equals("&&")) {
			conjuncts(e.a, c);
			conjuncts(e.b, c);
		} else if (!e.hasClock()) {
			c.data.add(e);
		} else if (!clockAtom(e, c.cons)) {
			throw new Parser.SyntaxError("Invalid clock constraint", e.start, e.end);
		}
	}

	/**
	 * Adds a comparison of a clock or clock difference with a clock-free expression as constraints; false if e is none.
	 */
	boolean clockAtom(Ex e, List<Con> out)
	{
		int[] l = clockPair(e.a), r = clockPair(e.b);
		String op = e.op;
		Ex other;
		if (l != null && e.b != null && !e.b.hasClock()) {
			other = e.b;
		} else if (r != null && !e.a.hasClock()) {
			other = e.a;
			l = r;
			op = op.replace('<', '#').replace('>', '<').replace('#', '>');
		} else {
			return false;
		}
		if (op.equals("<") || op.equals("<=") || op.equals("==")) {
			out.add(new Con(l[0], l[1], op.equals("<"), other, false));
		}
		if (op.equals(">") || op.equals(">=") || op.equals("==")) {
			out.add(new Con(l[1], l[0], op.equals(">"), other, true));
		}
		maxConst = Math.max(maxConst, magnitude(other));
		return op.matches("[<>]=?|==");
	}

	private static int[] clockPair(Ex e)
	{
		if (e == null) {
			return null;
		} else if (e.op.equals("-")) {
			int[] a = clockPair(e.a), b = clockPair(e.b);
			return a == null || b == null || a[1] != 0 || b[1] != 0 ? null : new int[] {a[0], b[0]};
		}
		Sym s = e.op.equals("v") || e.op.equals("[]") ? e.target() : null;
		if (s == null || s.kind != Sym.CLOCK || e.op.equals("v") && s.size > 0) {
			return null;
		}
		return new int[] {s.base + 1 + (e.op.equals("[]") ? constant(e.b) : 0), 0};
	}

	/**
	 * An upper bound of the absolute value of an expression, from constants and variable ranges.
	 */
	private static int magnitude(Ex e)
	{
		int a = e.a == null ? 0 : magnitude(e.a), b = e.b == null ? 0 : magnitude(e.b);
		switch (e.op) {
		case "n":
			return Math.abs(e.val);
		case "v":
		case "[]":
			Sym s = e.target();
			return s.kind == Sym.CONST ? Math.abs(s.base) : Math.max(Math.abs(s.lo), Math.abs(s.hi));
		case "neg":
			return a;
		case "+":
		case "-":
			return Math.min(a + b, 1 << 20);
		case "*":
			return (int) Math.min((long) a * b, 1 << 20);
		default:
			return 32767;
		}
	}
}
