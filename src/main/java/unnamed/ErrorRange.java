package unnamed;

import com.uppaal.model.core2.Element;

/**
 * A problem or search hit inside the text of an element: the element, the range and the text shown
 * for it in the trees; flagged marks the hit currently selected.
 */
public final class ErrorRange implements TextSpan {
	final Element element;
	final int start;
	final int end;
	private final String text;
	/**
	 * The only mutable field. selectIndex sets it for at most one hit of a list.
	 */
	boolean flagged;

	public ErrorRange(Element element, int start, int end, String text) {
		this.element = element;
		this.start = start;
		this.end = end;
		this.text = text;
	}

	public Element getElement() {
		return element;
	}

	@Override
	public int getStart() {
		return start;
	}

	@Override
	public int getEnd() {
		return end;
	}

	@Override
	public String toString() {
		// This is the text the trees show for the range.
		return text;
	}
}
