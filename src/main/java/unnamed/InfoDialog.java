/*
 * A modal dialog titled License that shows whom the engine reports as licensee, with one button
 * that closes it and one that closes it and asks the inspector to schedule the licence prompt.
 * refresh shows a waiting text, then replaces it when the engine's answer arrives, and repacks
 * each time so the dialog fits the text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Licence information: who the engine's licence is for, with a way to install one.
 */
final class InfoDialog extends JDialog {
	private final SystemInspector inspector;
	private final JLabel licensee = new JLabel();

	InfoDialog(SystemInspector inspector, ResourceBundle messages) {
		super(inspector, "License", true);
		this.inspector = inspector;
		this.licensee.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		JButton install = new JButton("Install License...");
		install.addActionListener(e -> {
			this.dispose();
			inspector.scheduleLeasePrompt();
		});
		JButton close = new JButton("Close");
		close.addActionListener(e -> this.dispose());
		JPanel buttons = new JPanel();
		buttons.add(install);
		buttons.add(close);
		this.add(this.licensee, BorderLayout.CENTER);
		this.add(buttons, BorderLayout.SOUTH);
	}

	/** Asks the engine for the licensee again. */
	final void refresh() {
		this.licensee.setText("Asking the engine...");
		this.pack();
		this.inspector.engine.getLicensee().swingAccept(s -> {
			// A null answer, or a blank one such as "  ", is shown as no licence installed.
			this.licensee.setText(s == null || s.isBlank() ? "No license is installed." : "Licensed to " + s);
			this.pack();
		});
	}
}
