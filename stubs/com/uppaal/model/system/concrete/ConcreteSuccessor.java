/* Replacement of the unavailable engine client library: a concrete state with the transitions it offers. */
package com.uppaal.model.system.concrete;

/**
 * A state, the transitions enabled from it with their delays, and the largest delay its invariants allow.
 */
public class ConcreteSuccessor
{
	private final ConcreteState state;
	private final ConcreteTransitionDelays[] transitions;
	private final double maxDelay;

	public ConcreteSuccessor(ConcreteState state, ConcreteTransitionDelays[] transitions, double maxDelay)
	{
		this.state = state;
		this.transitions = transitions;
		this.maxDelay = maxDelay;
	}

	public ConcreteState getState()
	{
		return state;
	}

	public ConcreteTransitionDelays[] getTransitions()
	{
		return transitions;
	}

	/**
	 * The stand-in computes no Gantt chart.
	 */
	public Object getGanttChart()
	{
		return null;
	}

	public double getMaxDelay()
	{
		return maxDelay;
	}
}
