package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.BranchPoint;

import java.awt.Color;

/**
 * Draws the branch points as small filled circles.
 */
public final class BranchPointHandler extends AbstractNodeRenderer {
	public BranchPointHandler() {
		super(1, 4);
	}

	@Override
	public void attachEdges(AbstractTemplate template) {
		attachAll(template, BranchPoint.class);
	}

	@Override
	protected Color getFillColor(RenderContext ctx, int index, Color color) {
		return getOutlineColor(ctx, index).orElse(Theme.getTheme().color);
	}
}
