/* In-process stand-in for the unavailable verification engine server: an expression of the modelling language and its evaluation. */
package com.uppaal.engine.standin;

/**
 * A parsed expression: op is "n" (number), "v" (a name), "[]", "?:", "++x", "x++", "--x", "x--", "neg",
 * "!" or a binary or assignment operator; start and end give its characters in the label.
 */
final class Ex
{
	/**
	 * The values an expression is evaluated against; assignments to clocks go to clk and/or zone.
	 */
	static final class Ctx
	{
		int[] v;
		int[] sel = new int[0];
		int[] locs;
		double[] clk;
		boolean[] reset;
		Zone zone;

		Ctx(int[] v, int[] locs)
		{
			this.v = v;
			this.locs = locs;
		}
	}

	/**
	 * An error while evaluating, e.g. a value outside its range.
	 */
	static final class EvalError extends RuntimeException
	{
		EvalError(String message)
		{
			super(message);
		}
	}

	final String op;
	final int start;
	int end;
	Ex a, b, c;
	int val;
	Sym sym;

	Ex(String op, int start, int end)
	{
		this.op = op;
		this.start = start;
		this.end = end;
	}

	boolean hasClock()
	{
		return sym != null && sym.kind == Sym.CLOCK || a != null && a.hasClock() || b != null && b.hasClock() || c != null && c.hasClock();
	}

	/**
	 * The symbol of a name or of an indexed name.
	 */
	Sym target()
	{
		return op.equals("[]") ? a.target() : sym;
	}

	/**
	 * The slot (variable) or clock index an lvalue denotes.
	 */
	int addr(Ctx x)
	{
		Sym s = target();
		if (!op.equals("[]")) {
			return s.base;
		}
		int i = b.eval(x);
		if (i < 0 || i >= s.size) {
			throw new EvalError("Array index out of range: " + s.name + "[" + i + "]");
		}
		return s.base + i;
	}

	int eval(Ctx x)
	{
		switch (op) {
		case "n":
			return val;
		case "v":
		case "[]":
			Sym s = target();
			switch (s.kind) {
			case Sym.CONST:
				return s.base;
			case Sym.SELECT:
				return x.sel[s.base];
			case Sym.LOC:
				return x.locs[(Integer) s.ref] == s.base ? 1 : 0;
			case Sym.VAR:
				return x.v[addr(x)];
			default:
				return addr(x);
			}
		case "neg":
			return -a.eval(x);
		case "!":
			return a.eval(x) == 0 ? 1 : 0;
		case "?:":
			return a.eval(x) != 0 ? b.eval(x) : c.eval(x);
		case "&&":
			return a.eval(x) != 0 && b.eval(x) != 0 ? 1 : 0;
		case "||":
			return a.eval(x) != 0 || b.eval(x) != 0 ? 1 : 0;
		case "imply":
			return a.eval(x) == 0 || b.eval(x) != 0 ? 1 : 0;
		case "++x":
		case "--x":
		case "x++":
		case "x--":
			int old = a.eval(x);
			int now = old + (op.indexOf('+') >= 0 ? 1 : -1);
			store(a, x, now);
			return op.startsWith("x") ? old : now;
		default:
			if (op.length() > 1 && op.endsWith("=") && !op.equals("==") && !op.equals("!=") && !op.equals("<=") && !op.equals(">=")) {
				int v = b.eval(x);
				if (!op.equals("=") && !op.equals(":=")) {
					v = binary(op.substring(0, op.length() - 1), a.eval(x), v);
				}
				store(a, x, v);
				return v;
			}
			return op.equals("=") ? store(a, x, b.eval(x)) : binary(op, a.eval(x), b.eval(x));
		}
	}

	private static int store(Ex lhs, Ctx x, int value)
	{
		Sym s = lhs.target();
		int i = lhs.addr(x);
		if (s.kind == Sym.CLOCK) {
			if (x.clk != null) {
				x.clk[i] = value;
			}
			if (x.reset != null) {
				x.reset[i] = true;
			}
			if (x.zone != null) {
				x.zone.reset(i + 1, value);
			}
			return value;
		}
		if (value < s.lo || value > s.hi) {
			throw new EvalError("Out of range: " + s.name + " = " + value);
		}
		x.v[i] = value;
		return value;
	}

	static int binary(String op, int l, int r)
	{
		switch (op) {
		case "+": return l + r;
		case "-": return l - r;
		case "*": return l * r;
		case "/":
		case "%":
			if (r == 0) {
				throw new EvalError("Division by zero");
			}
			return op.equals("/") ? l / r : l % r;
		case "<<": return l << r;
		case ">>": return l >> r;
		case "&": return l & r;
		case "|": return l | r;
		case "^": return l ^ r;
		case "<": return l < r ? 1 : 0;
		case "<=": return l <= r ? 1 : 0;
		case ">": return l > r ? 1 : 0;
		case ">=": return l >= r ? 1 : 0;
		case "==": return l == r ? 1 : 0;
		case "!=": return l != r ? 1 : 0;
		default: throw new EvalError("Unsupported operator: " + op);
		}
	}
}
