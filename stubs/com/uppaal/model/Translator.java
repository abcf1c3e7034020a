/* Replacement of the unavailable model library: the translator an editor is given. */
package com.uppaal.model;

/**
 * Handed to editors; carries no members the program uses.
 */
public interface Translator
{
}
