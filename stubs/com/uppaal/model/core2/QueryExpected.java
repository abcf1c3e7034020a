/* Replacement of the unavailable model library: the expected outcome stored with a query. */
package com.uppaal.model.core2;

/**
 * The expected outcome of a query (only visited, not used further).
 */
public class QueryExpected
{
}
