/*
 * Keeps the drawn elements in three parallel arrays: slot i holds element i, its renderer and its
 * four bound corners at bounds[4i..4i+3], and only the first count slots are in use. add appends
 * and lets the renderer fill in the new slot's bounds, remove compacts the slots in drawing order,
 * and hit tests and selection queries work by slot index.
 */
package unnamed;

import com.uppaal.model.core2.Element;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The elements a view shows, in drawing order, with their renderers, bounds (corner coordinates),
 * the selected elements and the hovered one.
 */
public final class RenderContext {
	Object[] elements = new Object[16];
	AbstractElementRenderer[] renderers = new AbstractElementRenderer[16];
	private double[] bounds = new double[64];
	int count;
	final Set<Object> selected = new HashSet<>();
	Object hovered;

	void add(Element element, AbstractElementRenderer renderer) {
		// All three arrays double together and keep four doubles of bounds per slot, so 16
		// elements grow to 32 slots and 128 bounds.
		if (count == elements.length) {
			elements = Arrays.copyOf(elements, 2 * count);
			renderers = Arrays.copyOf(renderers, 2 * count);
			bounds = Arrays.copyOf(bounds, 8 * count);
		}
		elements[count] = element;
		renderers[count] = renderer;
		// This runs before count grows, so the renderer is given the new element's slot.
		renderer.updateBounds(this, element, count);
		count++;
	}

	void clear() {
		Arrays.fill(elements, null);
		count = 0;
	}

	/** Drops the element and its properties (labels). */
	void remove(Element element) {
		int n = 0;
		// Survivors are copied down to slot n and keep their relative order; children of the
		// removed element, such as its labels, are dropped with it.
		for (int i = 0; i < count; i++) {
			if (elements[i] != element && ((Element) elements[i]).getParent() != element) {
				elements[n] = elements[i];
				renderers[n] = renderers[i];
				System.arraycopy(bounds, 4 * i, bounds, 4 * n, 4);
				n++;
			}
		}
		Arrays.fill(elements, n, count, null);
		count = n;
		selected.remove(element);
		if (hovered == element) {
			hovered = null;
		}
	}

	int indexOf(Object element) {
		for (int i = 0; i < count; i++) {
			if (elements[i] == element) {
				return i;
			}
		}
		return -1;
	}

	public void setBounds(int index, double x1, double y1, double x2, double y2) {
		bounds[4 * index] = x1;
		bounds[4 * index + 1] = y1;
		bounds[4 * index + 2] = x2;
		bounds[4 * index + 3] = y2;
	}

	/** Corner i (0: x1, 1: y1, 2: x2, 3: y2) of the bounds of element index. */
	double bound(int index, int i) {
		return bounds[4 * index + i];
	}

	boolean contains(int index, double x, double y) {
		// The corners are inclusive, so a point on the edge of the box counts as a hit.
		return x >= bounds[4 * index] && y >= bounds[4 * index + 1] && x <= bounds[4 * index + 2] && y <= bounds[4 * index + 3];
	}

	boolean isSelected(int index) {
		return selected.contains(elements[index]);
	}

	boolean isHovered(int index) {
		return hovered != null && hovered == elements[index];
	}
}
