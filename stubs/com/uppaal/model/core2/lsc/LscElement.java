/* Replacement of the unavailable model library: base of the elements of an LSC template. */
package com.uppaal.model.core2.lsc;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import com.uppaal.model.core2.DocumentPrototype;
import com.uppaal.model.core2.Node;

/**
 * An element of a live sequence chart.
 */
public class LscElement extends Node
{
	public LscElement()
	{
		super(null);
	}

	/** The width in pixels of a text in a font (the default font when null). */
	public static int getWidth(String text, Font font, Object context)
	{
		Font f = font == null ? DocumentPrototype.FONT : font;
		return (int) Math.ceil(f.getStringBounds(text, new FontRenderContext(null, true, true)).getWidth());
	}
}
