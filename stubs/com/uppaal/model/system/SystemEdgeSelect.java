/* Replacement of the unavailable engine client library: an edge with values for its select variables. */
package com.uppaal.model.system;

import java.util.Arrays;

/**
 * An edge together with the values chosen for its select label.
 */
public class SystemEdgeSelect extends SystemEdge
{
	public final int[] values;

	public SystemEdgeSelect(SystemEdge edge, int[] values)
	{
		super(edge.getProcess(), edge.getIndex(), edge.getEdge(), edge.getSource(), edge.getTarget());
		this.values = values;
	}

	/**
	 * True when both name the same edges of the same processes with the same select values.
	 */
	public static boolean isSame(SystemEdgeSelect[] a, SystemEdgeSelect[] b)
	{
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i].getProcess().getIndex() != b[i].getProcess().getIndex() || a[i].getIndex() != b[i].getIndex()
					|| !Arrays.equals(a[i].values, b[i].values)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString()
	{
		return values.length == 0 ? super.toString() : super.toString() + " " + Arrays.toString(values);
	}
}
