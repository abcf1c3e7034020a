/* Replacement of the unavailable engine client library: base of the JSON type adapters. */
package com.uppaal.engine.protocol.serializer;

/**
 * Common base of the gson adapters of the protocol; it adds nothing.
 */
public abstract class AbstractTypeAdapter
{
}
