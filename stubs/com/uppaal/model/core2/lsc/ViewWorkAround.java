/* Replacement of the unavailable model library: marks the view that shows an LSC template. */
package com.uppaal.model.core2.lsc;

/**
 * The view of an LSC template, handed to commands that may need it.
 */
public interface ViewWorkAround
{
}
