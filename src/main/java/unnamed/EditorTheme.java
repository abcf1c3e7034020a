/*
 * A single shared set of fixed colours for the editors and views, reached through getInstance;
 * every field is final, so all callers read the same values.
 */
package unnamed;

import java.awt.Color;

/**
 * Colours of the editors and views.
 */
public final class EditorTheme {
	private static final EditorTheme instance = new EditorTheme();

	public final Color background = Color.WHITE;
	public final Color editorBackground = Color.WHITE;
	public final Color foreground = Color.BLACK;
	public final Color occurrenceHighlight = new Color(255, 240, 140);
	public final Color flaggedHighlight = new Color(255, 170, 170);

	public static EditorTheme getInstance() {
		return instance;
	}
}
