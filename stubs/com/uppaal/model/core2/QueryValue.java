/* Replacement of the unavailable model library: a value reported for a query. */
package com.uppaal.model.core2;

/**
 * A value reported for a query (only visited, not used further).
 */
public class QueryValue
{
}
