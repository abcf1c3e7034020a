/* Replacement of the unavailable model library: a problem found while reading or compiling a document. */
package com.uppaal.model.io2;

import com.uppaal.model.core2.Element;

/**
 * A problem: its type ("error", "warning", ...), where it is, and a message. A problem found in
 * the model also names its element and, for one in a text, the property and its characters start
 * to end.
 */
public class Problem
{
	private final String type;
	private final String path;
	private final String message;
	private Element element;
	private String property;
	private int start, end;

	public Problem(String type, String path, String message)
	{
		this.type = type;
		this.path = path;
		this.message = message;
	}

	public Problem(String type, Element element, String property, int start, int end, String message)
	{
		this(type, property, message);
		this.element = element;
		this.property = property;
		this.start = start;
		this.end = end;
	}

	public String getType()
	{
		return type;
	}

	public String getMessage()
	{
		return message;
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
