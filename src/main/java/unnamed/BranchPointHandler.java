package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.BranchPoint;
import com.uppaal.model.core2.Element;

import java.awt.Color;

/**
 * Draws the branch points as small filled circles.
 */
public final class BranchPointHandler extends AbstractNodeRenderer {
	public BranchPointHandler() {
		super(1, 4);
	}

	@Override
	public void attachElements(AbstractTemplate template) {
		attachAll(template, BranchPoint.class);
	}

	/** Measures a moved branch point and its labels again. */
	@Override
	public void addListeners(Element document) {
		listenToPlaces(document, "#branchpoint", listener, true);
	}

	@Override
	public void removeListeners(Element document) {
		listenToPlaces(document, "#branchpoint", listener, false);
	}

	@Override
	protected Color getFillColor(RenderContext ctx, int index, Color color) {
		// The dot is filled with its outline colour, or with the theme colour when there is none,
		// so it looks solid.
		return getOutlineColor(ctx, index).orElse(Theme.getTheme().color);
	}
}
