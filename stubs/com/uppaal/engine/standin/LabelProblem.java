/* In-process stand-in for the unavailable verification engine server: a compile problem located in a label. */
package com.uppaal.engine.standin;

import com.uppaal.model.core2.Element;
import com.uppaal.model.io2.Problem;

/**
 * A problem in the text of one property ("guard", "declaration", ...) of an element, at characters start to end.
 */
public class LabelProblem extends Problem
{
	private final Element element;
	private final String property;
	private final int start, end;

	public LabelProblem(String type, Element element, String property, int start, int end, String message)
	{
		super(type, property, message);
		this.element = element;
		this.property = property;
		this.start = start;
		this.end = end;
	}

	public Element getElement()
	{
		return element;
	}

	public String getProperty()
	{
		return property;
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}
}
