/* Replacement of the unavailable engine client library: the kinds of random transition the simulator asks for. */
package com.uppaal.engine.protocol.viewmodel;

/**
 * Request for a random transition; only its semantics are used.
 */
public class RandomTransitionQuery
{
	/**
	 * Random: uniform choice of transition and delay; Stochastic: delays by the stochastic semantics.
	 */
	public enum RandomSemantics
	{
		Random, Stochastic
	}
}
