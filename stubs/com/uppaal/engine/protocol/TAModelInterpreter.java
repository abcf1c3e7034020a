/* Replacement of the unavailable engine client library: turns protocol view models back into objects of a system. */
package com.uppaal.engine.protocol;

import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.engine.Range;
import com.uppaal.engine.RangeSet;
import com.uppaal.engine.protocol.viewmodel.ConcreteTraceViewModel;
import com.uppaal.model.system.Process;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTrace;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Resolves the indices of a view model against the processes of a system.
 */
public class TAModelInterpreter
{
	private final UppaalSystem system;

	public TAModelInterpreter(UppaalSystem system)
	{
		this.system = system;
	}

	public ConcreteTrace interpretConcreteTrace(ConcreteTraceViewModel model)
	{
		ConcreteTrace trace = new ConcreteTrace();
		ConcreteState previous = null;
		for (ConcreteTraceViewModel.Step s : model.steps) {
			SystemLocation[] locations = new SystemLocation[s.locations.length];
			for (int i = 0; i < locations.length; i++) {
				locations[i] = system.getProcesses().get(i).locations.get(s.locations[i]);
			}
			ConcreteState target = new ConcreteState(locations, s.vars, s.clocks, s.time);
			ConcreteTransitionDelays[] transitions = new ConcreteTransitionDelays[s.transitions.size()];
			for (int i = 0; i < transitions.length; i++) {
				ConcreteTraceViewModel.Transition t = s.transitions.get(i);
				ArrayList<Range> ranges = new ArrayList<>();
				for (double[] r : t.ranges) {
					ranges.add(new Range(r[0], r[1]));
				}
				transitions[i] = new ConcreteTransitionDelays(edges(t.edges), new RangeSet(ranges));
			}
			ConcreteTraceElement e = new ConcreteTraceElement(s.delay, edges(s.edges), previous == null ? target : previous, target, transitions, null, s.maxDelay);
			e.setHorizon(s.horizon);
			trace.add(e);
			previous = target;
		}
		return trace;
	}

	private SystemEdgeSelect[] edges(int[][] edges)
	{
		SystemEdgeSelect[] r = new SystemEdgeSelect[edges.length];
		for (int i = 0; i < r.length; i++) {
			Process p = system.getProcesses().get(edges[i][0]);
			r[i] = new SystemEdgeSelect(p.edges.get(edges[i][1]), Arrays.copyOfRange(edges[i], 2, edges[i].length));
		}
		return r;
	}
}
