package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Asks for the licence key and the licence-device binding period; focusField gets the focus when
 * the form is shown.
 */
final class LeaseForm extends JPanel {
	final JTextField keyField = new JTextField(30);
	final JTextField periodField = new JTextField(5);
	/**
	 * Not final, so a caller can point it at periodField before the form is shown.
	 */
	JTextField focusField = this.keyField;

	LeaseForm() {
		// One column, with each label above its field.
		super(new GridLayout(0, 1));
		this.add(new JLabel("The engine holds no license. Enter your license key to install one."));
		this.add(new JLabel("License key:"));
		this.add(this.keyField);
		this.add(new JLabel("License-device binding period (days):"));
		this.add(this.periodField);
		this.addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {
				// Requested only once the form is in a window, since a component that is not yet
				// displayable cannot take the focus.
				LeaseForm.this.focusField.requestFocusInWindow();
			}

			public void ancestorRemoved(AncestorEvent event) {
			}

			public void ancestorMoved(AncestorEvent event) {
			}
		});
	}

	static String getTitle() {
		return "License installation";
	}

	/** Shown when the lease was obtained without manual steps. */
	static String getMessage() {
		return "The lease has been successfully installed.";
	}
}
