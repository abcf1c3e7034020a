/*
 * Lays out the visible children of a container in a grid of equal cells. The column count is the
 * ceiling of the square root of the visible count, and each cell takes the largest preferred width
 * and the largest preferred height among them. Hidden children get no cell, and their bounds are
 * left as they are. Minimum size equals preferred size.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Arrays;

/**
 * Tiles the visible process views in a square-ish grid of equal cells, each as large as the
 * largest preferred size.
 */
public final class ContentLayout implements LayoutManager {
	private static final int GAP = 4;

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	private static Component[] shown(Container parent) {
		return Arrays.stream(parent.getComponents()).filter(Component::isVisible).toArray(Component[]::new);
	}

	private static int columns(Container parent) {
		// With 5 visible children, sqrt gives about 2.24 and the ceiling gives 3 columns; with
		// none, max keeps 1 column so the row division below never divides by zero.
		return Math.max(1, (int)Math.ceil(Math.sqrt(shown(parent).length)));
	}

	private static Dimension cell(Container parent) {
		Dimension cell = new Dimension(0, 0);
		for (Component c : shown(parent)) {
			Dimension d = c.getPreferredSize();
			cell.width = Math.max(cell.width, d.width);
			cell.height = Math.max(cell.height, d.height);
		}
		return cell;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int n = shown(parent).length;
		int cols = columns(parent);
		// Ceiling division: 5 children in 3 columns give (5 + 2) / 3 = 2 rows; with no children
		// there are 0 rows, so the size is the insets plus one GAP each way.
		int rows = (n + cols - 1) / cols;
		Dimension cell = cell(parent);
		Insets in = parent.getInsets();
		return new Dimension(in.left + in.right + cols * (cell.width + GAP) + GAP, in.top + in.bottom + rows * (cell.height + GAP) + GAP);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		int cols = columns(parent);
		Dimension cell = cell(parent);
		Insets in = parent.getInsets();
		Component[] children = shown(parent);
		for (int i = 0; i < children.length; i++) {
			// Cells fill row by row: with 3 columns, index 4 goes to column 1 of row 1, one cell
			// plus GAP in from the first cell.
			int x = in.left + GAP + (i % cols) * (cell.width + GAP);
			int y = in.top + GAP + (i / cols) * (cell.height + GAP);
			children[i].setBounds(x, y, cell.width, cell.height);
		}
	}
}
