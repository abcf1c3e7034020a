/*
 * Shows a two-column form filled from the shared Main.mainOptions. On OK it copies every field
 * back into that same object and persists it with Main.saveOptions; Cancel leaves the options
 * untouched.
 */
package unnamed;

import com.uppaal.gui.Main;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edit > Preferences: edits the user's options and saves them; font scale and editor keys apply
 * from the next start.
 */
final class PreferencesAction extends AbstractAction {
	private final SystemInspector inspector;

	PreferencesAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent e) {
		Main.Options options = Main.mainOptions;
		// The spinner ranges from 0.5 to 4.0 in steps of 0.25, starting at the stored scale.
		JSpinner fontScale = new JSpinner(new SpinnerNumberModel(options.fontScale, 0.5, 4.0, 0.25));
		JComboBox<String> editorMode = new JComboBox<>(new String[] { "Default", "Alternate" });
		// The combo index is the stored value: 0 for the default keys, 1 for the alternate ones.
		editorMode.setSelectedIndex(options.editorMode);
		JComboBox<String> findPosition = new JComboBox<>(new String[] { "In a separate window", "At the bottom of the main window" });
		// FindPosition maps the stored position to the combo index here and back with fromIndex on
		// OK.
		findPosition.setSelectedIndex(FindPosition.getIndex(options.findPosition));
		JCheckBox gantt = new JCheckBox("Open the Gantt chart with a new system", options.autoOpenGanttChart);
		JCheckBox overlaps = new JCheckBox("Report overlapping locations when compiling", options.checkOverlaps);
		JPanel panel = new JPanel(new GridLayout(0, 2));
		panel.add(new JLabel("Font scale (next start):"));
		panel.add(fontScale);
		panel.add(new JLabel("Editor keys (next start):"));
		panel.add(editorMode);
		panel.add(new JLabel("Find and replace bar:"));
		panel.add(findPosition);
		panel.add(gantt);
		panel.add(overlaps);
		if (JOptionPane.showConfirmDialog(this.inspector, panel, "Preferences", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			// The spinner's value is a Number; it is narrowed to float for the stored scale.
			options.fontScale = ((Number) fontScale.getValue()).floatValue();
			options.editorMode = editorMode.getSelectedIndex();
			options.findPosition = FindPosition.fromIndex(findPosition.getSelectedIndex());
			options.autoOpenGanttChart = gantt.isSelected();
			options.checkOverlaps = overlaps.isSelected();
			Main.saveOptions();
		}
	}
}
