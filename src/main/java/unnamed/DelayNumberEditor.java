/*
 * Spinner number editor whose text field uses DelayFormatter to parse and print delays.
 */
package unnamed;

import javax.swing.JSpinner;

final class DelayNumberEditor extends JSpinner.NumberEditor {

    public DelayNumberEditor(JSpinner spinner) {
	super(spinner);
	getTextField().setFormatterFactory(new DelayFormatterFactory());
    
    }
}
