package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Property;

/**
 * The tooltip of an element under the mouse: a label's text, else the element's comments; a given
 * label name is put in front.
 */
final class TooltipFormatter {
	static String format(Element element, Object label) {
		// A label (Property) shows its own value; any other element shows its "comments" property.
		Object text = element instanceof Property ? ((Property) element).getValue() : element.getPropertyValue("comments");
		if (text == null || text.toString().isEmpty()) {
			// Null means no tooltip when there is no text to show.
			return null;
		}
		return label == null ? text.toString() : label + ": " + text;
	}
}
