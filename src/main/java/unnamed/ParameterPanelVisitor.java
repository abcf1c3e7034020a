/*
 * Fills an option-set dialog panel with one row per choice, integer or decimal option. Each row
 * holds a right-aligned label with the changed icon, an editor bound to the shared transaction,
 * and a reset button ending the row. Nested option sets are flattened into the same panel by
 * visiting their members with this same visitor. Edits reach the settings only when the caller
 * executes the transaction. Boolean options throw.
 */
package unnamed;

import com.uppaal.engine.BooleanOption;
import com.uppaal.engine.ChoiceOption;
import com.uppaal.engine.DecimalOption;
import com.uppaal.engine.IntegerOption;
import com.uppaal.engine.OptionSet;
import com.uppaal.engine.OptionVisitor;
import com.uppaal.model.core2.SettingsChangeTransaction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

final class ParameterPanelVisitor
		implements OptionVisitor {
	private EngineOptionsView owner;

	/**
	 * One transaction shared by every row of the panel, so one execute applies all edits together.
	 */
	private SettingsChangeTransaction transaction;

	private GridBagLayout layout;

	/**
	 * Reused for every row; GridBagLayout.setConstraints copies the object it is given, so sharing
	 * is harmless.
	 */
	private GridBagConstraints labelConstraints, fieldConstraints, buttonConstraints;

	private JPanel panel;


	ParameterPanelVisitor(EngineOptionsView owner, GridBagLayout layout,
						  GridBagConstraints labelConstraints, JPanel panel, SettingsChangeTransaction transaction, GridBagConstraints fieldConstraints, GridBagConstraints buttonConstraints) {
		this.owner = owner;
		this.layout = layout;
		this.labelConstraints = labelConstraints;
		this.panel = panel;
		this.transaction = transaction;
		this.fieldConstraints = fieldConstraints;
		this.buttonConstraints = buttonConstraints;
	}


	public final void visit(BooleanOption option) {
		throw new UnsupportedOperationException("Parameter panel does not implement boolean option");
	}


	public final void visit(ChoiceOption option) {
		JLabel label = new JLabel(option.getDisplay());
		if (option.isSet(owner.settings)) {
			label.setIcon(EngineOptionsView.CHANGED_ICON);
		}
		// Puts the changed icon to the right of the text, next to the editor.
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		layout.setConstraints(label, labelConstraints);

		Dimension preferredSize;
		(preferredSize = label.getPreferredSize()).width += 8;
		label.setPreferredSize(preferredSize);

		panel.add(label);

		JComboBox field = owner.createChoiceComboBox(option, transaction);
		// Added after the combo's own transaction listener, so the icon tracks the pending value.
		field.addItemListener(EngineOptionsView.createChoiceIconListener(option, label, transaction));

		layout.setConstraints(field, fieldConstraints);
		panel.add(field);

		// Ties the label to its editor for mnemonics and accessibility.
		label.setLabelFor(field);

		JButton resetButton = EngineOptionsView.createChoiceResetButton(option, label, field, transaction);

		layout.setConstraints(resetButton, buttonConstraints);
		panel.add(resetButton);
	}


	public final void visit(IntegerOption option) {
		JLabel label = new JLabel(option.getDisplay());
		if (option.isSet(owner.settings)) {
			label.setIcon(EngineOptionsView.CHANGED_ICON);
		}
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		layout.setConstraints(label, labelConstraints);

		Dimension preferredSize;
		(preferredSize = label.getPreferredSize()).width += 8;
		label.setPreferredSize(preferredSize);

		panel.add(label);

		JFormattedTextField field;
		(field = owner.createIntegerField(option, transaction)).addPropertyChangeListener("value", EngineOptionsView.createValueIconListener(option, label, field));

		layout.setConstraints(field, fieldConstraints);
		panel.add(field);

		label.setLabelFor(field);

		JButton resetButton = EngineOptionsView.createFieldResetButton(option, field, transaction);

		layout.setConstraints(resetButton, buttonConstraints);
		panel.add(resetButton);
	}


	public final void visit(DecimalOption option) {
		JLabel label = new JLabel(option.getDisplay());
		if (option.isSet(owner.settings)) {
			label.setIcon(EngineOptionsView.CHANGED_ICON);
		}
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		layout.setConstraints(label, labelConstraints);

		Dimension preferredSize;
		(preferredSize = label.getPreferredSize()).width += 8;
		label.setPreferredSize(preferredSize);

		panel.add(label);

		JFormattedTextField field;
		(field = owner.createDecimalField(option, transaction)).addPropertyChangeListener("value", EngineOptionsView.createValueIconListener(option, label, field));

		layout.setConstraints(field, fieldConstraints);
		panel.add(field);

		label.setLabelFor(field);

		JButton resetButton = EngineOptionsView.createFieldResetButton(option, field, transaction);

		layout.setConstraints(resetButton, buttonConstraints);
		panel.add(resetButton);
	}


	public final void visit(OptionSet option) {
		// Sub-options join the current panel instead of opening a nested one.
		option.optionsAccept(this);
	}
}
