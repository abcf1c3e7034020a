/*
 * Verifies the option number fields. It parses the text with the field's NumberFormatter, which
 * also enforces the minimum and maximum. On success it picks the plain or compact format by
 * magnitude and restores the normal background and tooltip. On failure it colours the field and
 * puts the reason, plus the range for parse errors, into the tooltip. Focus may leave the field
 * only when its text verifies.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

final class NumberFieldVerifier
		extends InputVerifier {
	private DecimalFormat plainFormat
			, sciFormat;


	NumberFieldVerifier(DecimalFormat plainFormat, DecimalFormat sciFormat) {
		this.plainFormat = plainFormat;
		this.sciFormat = sciFormat;
	}


	public final boolean verify(JComponent component) {
		if (component instanceof JFormattedTextField) {
			JFormattedTextField field;
			NumberFormatter formatter = (NumberFormatter) (field = (JFormattedTextField) component).getFormatter();
			String text = field.getText();

			try {
				Object value;

				// Very large or very small magnitudes switch the field to the compact format.
				if ((value = formatter.stringToValue(text)) instanceof Integer) {
					// For example, 999999 stays plain as 999,999, while 1000000 switches to the
					// compact form.
					if (Math.abs((Integer) value) < 1000000) {
						formatter.setFormat(plainFormat);
					} else {
						formatter.setFormat(sciFormat);
					}
				} else {
					// Doubles use the plain format for zero and for magnitudes from 1E-6 up to but
					// not including 1E6. 0.001 stays plain, while 2.5E7 or 1E-7 switch to
					// scientific.
					if (Math.abs((Double) value) >= 1E-6 && Math.abs((Double) value) < 1E6 || (Double) value == 0) {
						formatter.setFormat(plainFormat);
					} else {
						formatter.setFormat(sciFormat);
					}
				}

				field.setBackground(EngineOptionsView.DEFAULT_BACKGROUND);
				field.setToolTipText(null);

				return true;
			} catch (ParseException e) {
				field.setToolTipText(e.getMessage() + ", range: [" + formatter.getMinimum() + "; " + formatter.getMaximum() + "]");
				field.setBackground(EngineOptionsView.INVALID_COLOR);

				return false;
			} catch (NumberFormatException | ClassCastException e) {
				field.setToolTipText(e.getMessage());
				field.setBackground(EngineOptionsView.INVALID_COLOR);

				return false;
			}
		}

		// Components that are not formatted text fields always pass.
		return true;
	}


	public final boolean shouldYieldFocus(JComponent component) {
		return verify(component);
	}
}
