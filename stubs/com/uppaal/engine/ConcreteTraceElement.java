/* Replacement of the unavailable engine client library: a step of a concrete trace. */
package com.uppaal.engine;

import com.uppaal.model.core2.DataSet2D;
import com.uppaal.model.system.AbstractTransition;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;

/**
 * A delay followed by edges, from start to target, plus what is known of the target: the transitions it
 * offers up to the horizon, the largest delay allowed there and the trajectory of the delay.
 */
public class ConcreteTraceElement extends AbstractTransition
{
	private final double delay;
	private final SystemEdgeSelect[] edges;
	private final ConcreteState start;
	private final ConcreteState target;
	private ConcreteTransitionDelays[] transitions;
	private double maxDelay;
	private double horizon;
	private DataSet2D trajectory;

	public ConcreteTraceElement(double delay, SystemEdgeSelect[] edges, ConcreteState start, ConcreteState target,
			ConcreteTransitionDelays[] transitions, Object ganttChart, double maxDelay)
	{
		this.delay = delay;
		this.edges = edges;
		this.start = start;
		this.target = target;
		this.transitions = transitions;
		this.maxDelay = maxDelay;
	}

	public double getDelay()
	{
		return delay;
	}

	public SystemEdgeSelect[] getEdges()
	{
		return edges;
	}

	public ConcreteState getStart()
	{
		return start;
	}

	public ConcreteState getTarget()
	{
		return target;
	}

	public ConcreteTransitionDelays[] getTransitions()
	{
		return transitions;
	}

	public void setTransitions(ConcreteTransitionDelays[] transitions)
	{
		this.transitions = transitions;
	}

	public double getMaxDelay()
	{
		return maxDelay;
	}

	public void setMaxDelay(double maxDelay)
	{
		this.maxDelay = maxDelay;
	}

	public double getHorizon()
	{
		return horizon;
	}

	public void setHorizon(double horizon)
	{
		this.horizon = horizon;
	}

	public DataSet2D getTrajectory()
	{
		return trajectory;
	}

	public void setTrajectory(DataSet2D trajectory)
	{
		this.trajectory = trajectory;
	}

	@Override
	public String getTransitionDescription()
	{
		return (delay > 0 ? "delay " + delay + (edges.length > 0 ? ", " : "") : "") + describe(edges);
	}

	/**
	 * Equal delay, edges and target.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ConcreteTraceElement)) {
			return false;
		}
		ConcreteTraceElement e = (ConcreteTraceElement) o;
		return e.delay == delay && SystemEdgeSelect.isSame(e.edges, edges) && e.target.equals(target);
	}

	@Override
	public int hashCode()
	{
		return target.hashCode();
	}
}
