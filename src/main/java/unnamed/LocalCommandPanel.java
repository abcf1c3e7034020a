/*
 * Connection editor panel for an engine that runs as a local command. It adds a labelled command
 * field on grid row 1 of the inherited layout, and it builds a CommandConnection from the name
 * text and the command text.
 */
package unnamed;

import com.uppaal.engine.connection.CommandConnection;
import com.uppaal.engine.connection.Connection;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

final class LocalCommandPanel extends ConnectionPanel {
	private final JTextField commandField = new JTextField(20);

	public LocalCommandPanel(ConnectionDialog dialog, CommandConnection connection) {
		super(dialog, connection.getName());
		this.setBorder(new TitledBorder("Local Executable Command"));
		JLabel commandLabel = new JLabel("Command:");
		this.commandField.setText(connection.getCommand());

		// Label and field share row 1.
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0D;
		this.add(commandLabel, constraints);
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0D;
		// The field spans two columns. gridwidth is then reset because the inherited constraints
		// object is reused for other components.
		constraints.gridwidth = 2;
		this.add(commandField, constraints);
		constraints.gridwidth = 1;
		
	}

	@Override
	public final Connection getConnection() {
		// Each call builds a new connection from the current text and does not change the one
		// passed to the constructor.
		return new CommandConnection(this.nameField.getText(), this.commandField.getText());
	}
}
