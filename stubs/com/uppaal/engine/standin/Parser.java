/* In-process stand-in for the unavailable verification engine server: tokenizer and expression parser of the modelling language. */
package com.uppaal.engine.standin;

import java.util.ArrayList;
import java.util.Map;

/**
 * Splits a label into tokens and parses C-like expressions, resolving names in a scope; unknown names are
 * reported and parsing goes on, syntax errors end it with a SyntaxError.
 */
final class Parser
{
	/**
	 * Receives a problem found in the text: message and character range.
	 */
	interface Report
	{
		void add(String message, int start, int end);
	}

	/**
	 * A syntax error, with the characters it concerns.
	 */
	static final class SyntaxError extends RuntimeException
	{
		final int start, end;

		SyntaxError(String message, int start, int end)
		{
			super(message);
			this.start = start;
			this.end = end;
		}
	}

	private static final Map<String, Integer> PREC = Map.ofEntries(Map.entry("imply", 1), Map.entry("||", 2), Map.entry("&&", 3),
			Map.entry("|", 4), Map.entry("^", 5), Map.entry("&", 6), Map.entry("==", 7), Map.entry("!=", 7), Map.entry("<", 8),
			Map.entry("<=", 8), Map.entry(">", 8), Map.entry(">=", 8), Map.entry("<<", 9), Map.entry(">>", 9), Map.entry("+", 10),
			Map.entry("-", 10), Map.entry("*", 11), Map.entry("/", 11), Map.entry("%", 11));
	private static final String OPS = "<<= >>= && || == != <= >= ++ -- += -= *= /= %= &= |= ^= := << >> ->";

	private final ArrayList<String> tok = new ArrayList<>();
	private final ArrayList<int[]> pos = new ArrayList<>();
	private final int length;
	int p;
	boolean noTernary;
	Sym.Scope scope;
	final Report report;

	Parser(String text, Sym.Scope scope, Report report)
	{
		this.scope = scope;
		this.report = report;
		length = text.length();
		int i = 0;
		while (i < length) {
			char ch = text.charAt(i);
			int j = i + 1;
			if (Character.isWhitespace(ch)) {
				i++;
				continue;
			} else if (text.startsWith("//", i)) {
				i = text.indexOf('\n', i) < 0 ? length : text.indexOf('\n', i);
				continue;
			} else if (text.startsWith("/*", i)) {
				i = text.indexOf("*/", i + 2) < 0 ? length : text.indexOf("*/", i + 2) + 2;
				continue;
			} else if (Character.isLetterOrDigit(ch) || ch == '_') {
				while (j < length && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_')) {
					j++;
				}
			} else if (i + 3 <= length && OPS.contains(text.substring(i, i + 3)) && text.charAt(i + 2) == '=') {
				j = i + 3;
			} else if (i + 2 <= length && (" " + OPS + " ").contains(" " + text.substring(i, i + 2) + " ")) {
				j = i + 2;
			}
			tok.add(text.substring(i, j));
			pos.add(new int[] {i, j});
			i = j;
		}
	}

	boolean eof()
	{
		return p >= tok.size();
	}

	String peek()
	{
		return eof() ? "" : tok.get(p);
	}

	String peek(int ahead)
	{
		return p + ahead < tok.size() ? tok.get(p + ahead) : "";
	}

	boolean at(String s)
	{
		return peek().equals(s);
	}

	int start()
	{
		return eof() ? length : pos.get(p)[0];
	}

	int end()
	{
		return p == 0 ? 0 : pos.get(p - 1)[1];
	}

	String next()
	{
		if (eof()) {
			throw new SyntaxError("syntax error: unexpected end", length, length);
		}
		return tok.get(p++);
	}

	void expect(String s)
	{
		if (!at(s)) {
			throw error("syntax error: expected '" + s + "'");
		}
		p++;
	}

	SyntaxError error(String message)
	{
		return eof() ? new SyntaxError(message, length, length) : new SyntaxError(message, pos.get(p)[0], pos.get(p)[1]);
	}

	String ident()
	{
		String s = peek();
		if (s.isEmpty() || !(Character.isLetter(s.charAt(0)) || s.charAt(0) == '_')) {
			throw error("syntax error: expected a name");
		}
		return next();
	}

	/**
	 * The whole text as one expression.
	 */
	Ex whole()
	{
		Ex e = expr();
		done();
		return e;
	}

	void done()
	{
		if (!eof()) {
			throw error("syntax error: unexpected '" + peek() + "'");
		}
	}

	Ex expr()
	{
		int s = start();
		Ex l = cond();
		String op = peek();
		if (op.equals("=") || op.length() > 1 && op.endsWith("=") && !PREC.containsKey(op)) {
			next();
			lvalue(l);
			return node(op, s, l, expr());
		}
		return l;
	}

	private Ex cond()
	{
		int s = start();
		Ex c = binary(1);
		if (!at("?") || noTernary) {
			return c;
		}
		next();
		Ex e = node("?:", s, c, expr());
		expect(":");
		e.c = cond();
		e.end = end();
		return e;
	}

	private Ex binary(int min)
	{
		int s = start();
		Ex l = unary();
		while (true) {
			String op = peek().equals("and") ? "&&" : peek().equals("or") ? "||" : peek();
			Integer prec = PREC.get(op);
			if (prec == null || prec < min) {
				return l;
			}
			next();
			l = node(op, s, l, binary(prec + 1));
		}
	}

	private Ex unary()
	{
		int s = start();
		String t = peek();
		if (t.equals("!") || t.equals("not") || t.equals("-")) {
			next();
			return node(t.equals("-") ? "neg" : "!", s, unary(), null);
		} else if (t.equals("+")) {
			next();
			return unary();
		} else if (t.equals("++") || t.equals("--")) {
			next();
			Ex e = node(t + "x", s, unary(), null);
			lvalue(e.a);
			return e;
		}
		Ex e = primary();
		while (at("[") || at("++") || at("--")) {
			if (next().equals("[")) {
				if (e.sym == null || e.sym.size == 0 && e.sym.kind != Sym.UNKNOWN) {
					throw new SyntaxError("Not an array", e.start, e.end);
				}
				e = node("[]", s, e, expr());
				expect("]");
				e.end = end();
			} else {
				lvalue(e);
				e = node("x" + tok.get(p - 1), s, e, null);
			}
		}
		return e;
	}

	private Ex primary()
	{
		int s = start();
		String t = next();
		if (t.equals("(")) {
			Ex e = expr();
			expect(")");
			return e;
		} else if (Character.isDigit(t.charAt(0))) {
			Ex e = new Ex("n", s, end());
			try {
				// Only whole decimal numbers are read here, because the tokenizer cuts a digit run
				// at '.', so "1.5" becomes the tokens "1", "." and "5" and parsing stops with
				// "syntax error: unexpected '.'". The modelling language itself accepts double
				// literals.
				e.val = Integer.parseInt(t);
			} catch (NumberFormatException x) {
				throw new SyntaxError("Invalid number: " + t, s, end());
			}
			return e;
		} else if (t.equals("true") || t.equals("false")) {
			Ex e = new Ex("n", s, end());
			e.val = t.equals("true") ? 1 : 0;
			return e;
		} else if (!(Character.isLetter(t.charAt(0)) || t.charAt(0) == '_')) {
			p--;
			throw error("syntax error: unexpected '" + t + "'");
		}
		if (at("(") && (scope.find(t) == null || scope.find(t).kind == Sym.TEMPLATE)) {
			while (!t.endsWith(")")) {
				t += next();
			}
		}
		Ex e = new Ex("v", s, end());
		e.sym = lookup(scope.find(t), t, s);
		if (e.sym.kind == Sym.PROC && at(".")) {
			next();
			int m = start();
			String member = ident();
			Sym.Scope members = (Sym.Scope) e.sym.ref;
			e = new Ex("v", s, end());
			e.sym = lookup(members.get(member), member, m);
		}
		return e;
	}

	private Sym lookup(Sym sym, String name, int s)
	{
		if (sym == null) {
			report.add("Unknown identifier: " + name, s, s + name.length());
			sym = new Sym(name, Sym.UNKNOWN, 0);
		}
		return sym;
	}

	private static void lvalue(Ex e)
	{
		Sym s = e.target();
		if (s == null || s.kind != Sym.VAR && s.kind != Sym.CLOCK && s.kind != Sym.UNKNOWN) {
			throw new SyntaxError("Not assignable", e.start, e.end);
		}
	}

	private Ex node(String op, int s, Ex a, Ex b)
	{
		Ex e = new Ex(op, s, end());
		e.a = a;
		e.b = b;
		return e;
	}
}
