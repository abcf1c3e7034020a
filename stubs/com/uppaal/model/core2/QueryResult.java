/* Replacement of the unavailable model library: the outcome of checking a query. */
package com.uppaal.model.core2;

/**
 * The outcome of a query: 'T' satisfied, 'F' not satisfied, 'E' error (with its exception), or
 * another character for not verified.
 */
public class QueryResult
{
	private final char result;
	private final Throwable exception;

	public QueryResult(char result, Throwable exception)
	{
		this.result = result;
		this.exception = exception;
	}

	public char getResult()
	{
		return result;
	}

	public Throwable getException()
	{
		return exception;
	}
}
