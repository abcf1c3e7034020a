package unnamed;

import com.uppaal.gui.ViewOptions;

/**
 * Draws the comments of locations and edges.
 */
public final class CommentsHandler extends PropertyHandler {
	public CommentsHandler(ViewOptions options) {
		// Draws the "comments" property; the other arguments are null.
		super(options, null, "comments", null);
	}
}
