/* Replacement of the unavailable model library: a problem found while reading or compiling a document. */
package com.uppaal.model.io2;

/**
 * A problem: its type ("error", "warning", ...), where it is, and a message.
 */
public class Problem
{
	private final String type;
	private final String path;
	private final String message;

	public Problem(String type, String path, String message)
	{
		this.type = type;
		this.path = path;
		this.message = message;
	}

	public String getType()
	{
		return type;
	}

	public String getMessage()
	{
		return message;
	}
}
