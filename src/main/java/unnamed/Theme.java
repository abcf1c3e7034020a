package unnamed;

import java.awt.Color;

/**
 * Colours of the automata drawings: color is the default outline of locations.
 */
public final class Theme {
	/**
	 * The only instance; getTheme always returns it.
	 */
	private static final Theme theme = new Theme();

	public final Color color = Color.BLACK;

	public static Theme getTheme() {
		return theme;
	}
}
