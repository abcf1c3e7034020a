/* In-process stand-in for the unavailable verification engine server: a clock zone as a difference-bound matrix. */
package com.uppaal.engine.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A zone over clocks 1..n-1 (0 is the reference clock): entry (i, j) bounds x_i - x_j by c, kept as
 * 2c+1 for "&lt;= c", 2c for "&lt; c" and INF for no bound; kept closed (canonical).
 */
final class Zone
{
	static final int INF = Integer.MAX_VALUE;
	final int n;
	final int[] d;

	/**
	 * The zone where every clock is 0.
	 */
	Zone(int n)
	{
		this.n = n;
		d = new int[n * n];
		Arrays.fill(d, 1);
	}

	Zone(Zone z)
	{
		n = z.n;
		d = z.d.clone();
	}

	static int bound(int c, boolean strict)
	{
		return strict ? c << 1 : c << 1 | 1;
	}

	private static int add(int a, int b)
	{
		return a == INF || b == INF ? INF : ((a >> 1) + (b >> 1)) << 1 | a & b & 1;
	}

	/**
	 * Lets time pass: no upper bounds on the clocks.
	 */
	void up()
	{
		for (int i = 1; i < n; i++) {
			d[i * n] = INF;
		}
	}

	/**
	 * Adds x_i - x_j &lt; or &lt;= c; false when the zone becomes empty.
	 */
	boolean constrain(int i, int j, int raw)
	{
		if (add(raw, d[j * n + i]) < 1) {
			d[0] = 0;
			return false;
		}
		if (raw < d[i * n + j]) {
			d[i * n + j] = raw;
			for (int k = 0; k < n; k++) {
				for (int l = 0; l < n; l++) {
					int via = add(add(d[k * n + i], raw), d[j * n + l]);
					if (via < d[k * n + l]) {
						d[k * n + l] = via;
					}
				}
			}
		}
		return true;
	}

	boolean isEmpty()
	{
		return d[0] < 1;
	}

	/**
	 * Sets clock x to v.
	 */
	void reset(int x, int v)
	{
		for (int j = 0; j < n; j++) {
			d[x * n + j] = add(bound(v, false), d[j]);
			d[j * n + x] = add(d[j * n], bound(-v, false));
		}
		d[x * n + x] = 1;
	}

	/**
	 * Forgets bounds above the largest constant m, so that exploration ends.
	 */
	void extrapolate(int m)
	{
		// One global constant bounds every clock here, whereas UPPAAL extrapolates with a separate
		// maximal constant per clock.
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				if (i != j && d[i * n + j] != INF) {
					if (i > 0 && d[i * n + j] > bound(m, false)) {
						d[i * n + j] = INF;
					} else if (j > 0 && d[i * n + j] < bound(-m, true)) {
						d[i * n + j] = bound(-m, true);
					}
				}
			}
		}
		close();
	}

	private void close()
	{
		for (int k = 0; k < n; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					int via = add(d[i * n + k], d[k * n + j]);
					if (via < d[i * n + j]) {
						d[i * n + j] = via;
					}
				}
			}
		}
	}

	boolean includes(Zone z)
	{
		for (int i = 0; i < d.length; i++) {
			if (z.d[i] > d[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The bounds as "x&lt;=5", "x&gt;3", "x-y&lt;=2"; with sufficient only those the others do not imply.
	 */
	List<String> constraints(List<String> clocks, boolean sufficient)
	{
		ArrayList<int[]> kept = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				if (i != j && d[i * n + j] != INF && !(i == 0 && d[j] == 1)) {
					kept.add(new int[] {i, j});
				}
			}
		}
		for (int k = 0; sufficient && k < kept.size(); k++) {
			Zone z = new Zone(n);
			for (int i = n; i < d.length; i++) {
				z.d[i] = i % n == i / n ? 1 : INF;
			}
			for (int[] c : kept) {
				if (c != kept.get(k)) {
					z.constrain(c[0], c[1], d[c[0] * n + c[1]]);
				}
			}
			int[] c = kept.get(k);
			if (z.d[c[0] * n + c[1]] <= d[c[0] * n + c[1]]) {
				kept.remove(k--);
			}
		}
		ArrayList<String> r = new ArrayList<>();
		for (int[] c : kept) {
			int b = d[c[0] * n + c[1]];
			String op = (b & 1) == 0 ? "<" : "<=";
			if (c[0] == 0) {
				r.add(clocks.get(c[1] - 1) + (op.equals("<") ? ">" : ">=") + -(b >> 1));
			} else {
				r.add(clocks.get(c[0] - 1) + (c[1] == 0 ? "" : "-" + clocks.get(c[1] - 1)) + op + (b >> 1));
			}
		}
		return r;
	}
}
