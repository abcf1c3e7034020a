package unnamed;

import javax.swing.JFormattedTextField.AbstractFormatter;

final class DelayFormatter extends AbstractFormatter {

    @Override
    public final Object stringToValue(String text) {
	// Non-numeric text throws NumberFormatException.
	return Double.valueOf(text);
    }

    @Override
    public final String valueToString(Object value) {
	double d = 0.0D;
	if (value instanceof Double) {
	    d = ((Double) value).doubleValue();
	} else if (value instanceof Integer) {
	    d += ((Integer) value).intValue();
	}
	return String.valueOf(d);
    }
}
