package unnamed;

import com.uppaal.engine.connection.Connection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits one engine connection: the name on the first row; subclasses add their own rows with
 * the shared constraints and build the connection from the fields.
 */
abstract class ConnectionPanel extends JPanel {
	/**
	 * Shared with subclasses; the constructor leaves gridy 0, gridx 1 and gridwidth 1, so each
	 * added row must set gridy from 1 on.
	 */
	protected final GridBagConstraints constraints = new GridBagConstraints();
	protected final JTextField nameField = new JTextField(20);

	ConnectionPanel(ConnectionDialog dialog, String name) {
		super(new GridBagLayout());
		this.nameField.setText(name);
		this.constraints.gridx = 0;
		this.constraints.gridy = 0;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.add(new JLabel("Name:"), this.constraints);
		this.constraints.gridx = 1;
		// The name field spans two columns; gridwidth goes back to 1 for the rows subclasses add.
		this.constraints.gridwidth = 2;
		this.add(this.nameField, this.constraints);
		this.constraints.gridwidth = 1;
	}

	public abstract Connection getConnection();
}
