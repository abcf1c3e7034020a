/* Replacement of the unavailable model library: constants shared by the editors. */
package com.uppaal.model.core2;

import java.awt.Color;

/**
 * Shared drawing constants.
 */
public class CommonConstants
{
	/** Foreground colour of process names. */
	public static final Color PROCESS_FOREGROUND_COL = new Color(0x8b0000);
	/** Vertical distance between the labels of a location or edge. */
	public static final int LEVEL = 17;
}
