/*
 * Edits the engine's command connections and stores them. The constructor builds one panel per
 * command connection. apply reads the panels back into a new list headed by the bundled
 * connection, saves it, passes it to the inspector and closes the dialog. loadConnections and
 * saveConnections read and write the same preferences node, with each key a connection name and
 * each value its command.
 */
package unnamed;

import com.uppaal.engine.connection.CommandConnection;
import com.uppaal.engine.connection.Connection;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Edits the engine connections started by a command, one panel each; the bundled connection is
 * always kept first. A connection whose name is cleared is dropped. The list is kept in the Java
 * preferences.
 */
final class ConnectionDialog extends JDialog {
	/**
	 * Path of the preferences node under the user root that holds one key per saved connection.
	 */
	private static final String NODE = "/com/uppaal/gui/connections";
	private final SystemInspector inspector;
	private final JPanel panels = new JPanel();
	private final List<ConnectionPanel> editors = new ArrayList<>();

	ConnectionDialog(SystemInspector inspector) {
		super(inspector, "Engine Connections", true);
		this.inspector = inspector;
		this.panels.setLayout(new BoxLayout(this.panels, BoxLayout.Y_AXIS));
		// Only connections that are CommandConnection instances get a panel.
		for (Connection c : inspector.engine.getConnections().values()) {
			if (c instanceof CommandConnection) {
				this.addPanel((CommandConnection) c);
			}
		}
		JButton add = new JButton("Add");
		add.addActionListener(e -> {
			// Starts with an empty name and command; the dialog is packed again so the new panel
			// shows.
			this.addPanel(new CommandConnection("", ""));
			this.pack();
		});
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> this.apply());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> this.dispose());
		Box buttons = Box.createHorizontalBox();
		buttons.add(add);
		buttons.add(Box.createHorizontalGlue());
		buttons.add(ok);
		buttons.add(cancel);
		this.add(new JLabel("Clear a name to remove its connection."), BorderLayout.NORTH);
		this.add(new JScrollPane(this.panels), BorderLayout.CENTER);
		this.add(buttons, BorderLayout.SOUTH);
		this.pack();
		this.setLocationRelativeTo(inspector);
	}

	private void addPanel(CommandConnection c) {
		ConnectionPanel panel = new LocalCommandPanel(this, c);
		this.editors.add(panel);
		this.panels.add(panel);
	}

	private void apply() {
		List<Connection> list = new ArrayList<>();
		// The bundled connection is created anew and put first on every apply, whatever the panels
		// hold.
		list.add(new BundledServerConnection());
		for (ConnectionPanel panel : this.editors) {
			Connection c = panel.getConnection();
			// A panel named "Bundled" is skipped, since the list already begins with the bundled
			// connection.
			if (!c.getName().isBlank() && !c.getName().equals("Bundled")) {
				list.add(c);
			}
		}
		// The list is stored before the inspector is given it, and a failed store does not stop
		// the inspector from using it.
		saveConnections(list);
		this.inspector.setupConnections(list);
		this.dispose();
	}

	/** The bundled connection followed by the saved command connections. */
	static List loadConnections() {
		List<Connection> list = new ArrayList<>();
		list.add(new BundledServerConnection());
		Preferences node = Preferences.userRoot().node(NODE);
		try {
			for (String name : node.keys()) {
				list.add(new CommandConnection(name, node.get(name, "")));
			}
		}
		catch (BackingStoreException e) {
			// If the keys cannot be read, only the bundled connection is returned.
			System.err.println(e);
		}
		return list;
	}

	static void saveConnections(List<Connection> list) {
		Preferences node = Preferences.userRoot().node(NODE);
		try {
			// Cleared first so that dropped connections do not come back. If two connections share
			// a name, the later one replaces the earlier.
			node.clear();
			for (Connection c : list) {
				// Entries of other connection types, the bundled one among them, are not stored.
				if (c instanceof CommandConnection) {
					node.put(c.getName(), ((CommandConnection) c).getCommand());
				}
			}
			node.flush();
		}
		catch (BackingStoreException e) {
			System.err.println(e);
		}
	}
}
