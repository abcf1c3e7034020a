package unnamed;

import java.awt.Color;
import java.util.Optional;

/**
 * Base of the renderers of shapes: the outline shows hover and selection, the fill the element's
 * colour.
 */
public abstract class ShapeRenderer extends AbstractElementRenderer {
	/**
	 * Hover outline; the selection's blue takes precedence.
	 */
	static final Color HOVER_COLOR = new Color(255, 128, 0);
	static final Color SELECTED_COLOR = Color.BLUE;
	protected final int type;

	public ShapeRenderer(int type) {
		this.type = type;
	}

	/** The outline colour for hover or selection; empty for the default. */
	protected Optional<Color> getOutlineColor(RenderContext ctx, int index) {
		// Selection wins when an element is both hovered and selected.
		if (ctx.isSelected(index)) {
			return Optional.of(SELECTED_COLOR);
		}
		return ctx.isHovered(index) ? Optional.of(HOVER_COLOR) : Optional.empty();
	}

	/** The element's own colour, else the editor background. */
	protected Color getFillColor(RenderContext ctx, int index, Color color) {
		// A null colour means the element has none, so its fill matches the background.
		return color != null ? color : EditorTheme.getInstance().background;
	}
}
