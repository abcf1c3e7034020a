/*
 * Hands every formatted text field a new DelayFormatter, whatever the field, so each field parses
 * and prints delays the same way.
 */
package unnamed;

import javax.swing.JFormattedTextField;
import javax.swing.JFormattedTextField.AbstractFormatter;
import javax.swing.JFormattedTextField.AbstractFormatterFactory;

final class DelayFormatterFactory extends AbstractFormatterFactory {

    @Override
    public final AbstractFormatter getFormatter(JFormattedTextField field) {
	return new DelayFormatter();
    }
}
