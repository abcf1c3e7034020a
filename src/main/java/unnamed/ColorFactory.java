package unnamed;

import java.awt.Color;

/**
 * The colour scheme of the colour swatches.
 */
public final class ColorFactory {
	/**
	 * One shared instance for every caller.
	 */
	private static final Scheme scheme = new Scheme();

	public static Scheme getScheme() {
		return scheme;
	}

	/** Colours of one scheme: borderColor outlines the swatches. */
	public static final class Scheme {
		public final Color borderColor = Color.DARK_GRAY;
	}
}
