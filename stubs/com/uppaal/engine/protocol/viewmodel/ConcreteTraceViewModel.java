/* Replacement of the unavailable engine client library: the JSON form of a concrete trace (.uctr). */
package com.uppaal.engine.protocol.viewmodel;

import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.engine.Range;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTrace;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete trace by indices: an edge is {process, edge, select values...}, a location its index in its
 * process. TAModelInterpreter turns it back into a trace of a system.
 */
public class ConcreteTraceViewModel
{
	/**
	 * A transition on offer: its edges and delay ranges {start, end}.
	 */
	public static class Transition
	{
		public int[][] edges;
		public double[][] ranges;
	}

	/**
	 * A step: delay, edges, target state and what it offers.
	 */
	public static class Step
	{
		public double delay;
		public int[][] edges;
		public int[] locations;
		public int[] vars;
		public double[] clocks;
		public double time;
		public double maxDelay;
		public double horizon;
		public List<Transition> transitions = new ArrayList<>();
	}

	public List<Step> steps = new ArrayList<>();

	public ConcreteTraceViewModel(ConcreteTrace trace)
	{
		for (ConcreteTraceElement e : trace) {
			Step s = new Step();
			ConcreteState t = e.getTarget();
			s.delay = e.getDelay();
			s.edges = edges(e.getEdges());
			s.locations = new int[t.getLocations().length];
			for (int i = 0; i < s.locations.length; i++) {
				s.locations[i] = t.getLocations()[i].getIndex();
			}
			s.vars = t.getVars();
			s.clocks = t.getClocks();
			s.time = t.getTime();
			s.maxDelay = e.getMaxDelay();
			s.horizon = e.getHorizon();
			for (ConcreteTransitionDelays d : e.getTransitions()) {
				Transition tr = new Transition();
				tr.edges = edges(d.getEdges());
				List<Range> ranges = d.getRanges().getRanges();
				tr.ranges = new double[ranges.size()][];
				for (int i = 0; i < tr.ranges.length; i++) {
					tr.ranges[i] = new double[] {ranges.get(i).start, ranges.get(i).end};
				}
				s.transitions.add(tr);
			}
			steps.add(s);
		}
	}

	private static int[][] edges(SystemEdgeSelect[] edges)
	{
		int[][] r = new int[edges.length][];
		for (int i = 0; i < edges.length; i++) {
			int[] v = edges[i].values;
			r[i] = new int[v.length + 2];
			r[i][0] = edges[i].getProcess().getIndex();
			r[i][1] = edges[i].getIndex();
			System.arraycopy(v, 0, r[i], 2, v.length);
		}
		return r;
	}
}
