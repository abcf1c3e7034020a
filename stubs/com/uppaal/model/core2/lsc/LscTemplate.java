/* Replacement of the unavailable model library: a live sequence chart template. */
package com.uppaal.model.core2.lsc;

import com.uppaal.model.core2.AbstractTemplate;

/**
 * A live sequence chart: "name", "parameter", "declaration", "type" and "mode", with instance
 * lines, messages, conditions, updates and a prechart as children.
 */
public class LscTemplate extends AbstractTemplate
{
	/** A new update, not yet in the template. */
	public Update createUpdate()
	{
		return new Update();
	}
}
