/*
 * Converts between the text of a spinner field and a Double delay, so typed text becomes a number
 * and model values print as decimals.
 */
package unnamed;

import java.text.ParseException;

import javax.swing.JFormattedTextField.AbstractFormatter;

final class DelayFormatter extends AbstractFormatter {

    @Override
    public final Object stringToValue(String text) throws ParseException {
	// Non-numeric text throws ParseException, so the field reverts.
	try {
	    return Double.valueOf(text);
	} catch (NumberFormatException e) {
	    throw new ParseException(text, 0);
	}
    }

    @Override
    public final String valueToString(Object value) {
	// Values that are neither Double nor Integer, null included, print as "0.0"; an Integer 3
	// prints as "3.0".
	double delay = 0.0D;
	if (value instanceof Double) {
	    delay = ((Double) value).doubleValue();
	} else if (value instanceof Integer) {
	    delay += ((Integer) value).intValue();
	}
	return String.valueOf(delay);
    }
}
