/* In-process stand-in for the unavailable verification engine server: a declared name and the scopes holding them. */
package com.uppaal.engine.standin;

import java.util.HashMap;

/**
 * What a name stands for: a constant, an integer variable (slot base, array size, range), a clock, a channel,
 * a select variable, an integer type, a location or a process (a scope of its own names).
 */
final class Sym
{
	static final int UNKNOWN = -1, CONST = 0, VAR = 1, CLOCK = 2, CHAN = 3, SELECT = 4, TYPE = 5, LOC = 6, PROC = 7, TEMPLATE = 8;

	final String name;
	final int kind;
	int base;
	int size;
	int lo = -32768, hi = 32767;
	boolean broadcast, constant;
	Object ref;

	Sym(String name, int kind, int base)
	{
		this.name = name;
		this.kind = kind;
		this.base = base;
	}

	/**
	 * Names visible in a declaration context, falling back to the enclosing scope.
	 */
	static final class Scope extends HashMap<String, Sym>
	{
		final Scope parent;

		Scope(Scope parent)
		{
			this.parent = parent;
		}

		Sym find(String name)
		{
			Sym s = get(name);
			return s != null || parent == null ? s : parent.find(name);
		}
	}
}
