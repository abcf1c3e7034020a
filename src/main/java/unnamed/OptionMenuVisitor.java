/*
 * Adds popup-menu entries for engine options: a checkbox for a boolean, a submenu of choices with
 * a reset item, and an item opening a dialog for an option set. Checkbox and choice entries write
 * straight into the owner's shown settings. The dialog gathers edits in a transaction that runs
 * only on OK. Each change ends with ensureSettingsProperty so the element stores the settings.
 * Visiting an integer or decimal option directly throws and aborts the menu build.
 */
package unnamed;

import com.uppaal.engine.BooleanOption;
import com.uppaal.engine.Choice;
import com.uppaal.engine.ChoiceOption;
import com.uppaal.engine.DecimalOption;
import com.uppaal.engine.IntegerOption;
import com.uppaal.engine.OptionSet;
import com.uppaal.engine.OptionVisitor;
import com.uppaal.model.core2.SettingsChangeTransaction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

final class OptionMenuVisitor implements OptionVisitor {

	private EngineOptionsView owner;


	OptionMenuVisitor(EngineOptionsView owner) {
		this.owner = owner;
	}


	public final void visit(BooleanOption option) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(option.getDisplay());
		if (option.isSet(owner.settings)) {
			item.setIcon(EngineOptionsView.CHANGED_ICON);
		}
		item.setActionCommand(option.getName());
		// The checkbox state comes from the shown settings (the default where none is set), and
		// the boolean is stored as "1" or "0".
		item.setSelected("1".equals(owner.settings.getValue(option.getName())));
		item.addActionListener(event -> {
								   boolean value = ((JCheckBoxMenuItem) event.getSource()).isSelected();

								   owner.settings.setValue(option.getName(), value ? "1" : "0");
								   owner.ensureSettingsProperty();
							   }
							  );
		owner.popupMenu.add(item);
	}


	public final void visit(ChoiceOption option) {
		JMenu choiceMenu = new JMenu(option.getDisplay());
		if (option.isSet(owner.settings)) {
			choiceMenu.setIcon(EngineOptionsView.CHANGED_ICON);
		}

		ButtonGroup group = new ButtonGroup();
		for (Choice choice : option.getChoices()) {
			JMenuItem item;

			// With check-style menus, plain items are used and the current choice is marked by
			// CHANGED_ICON instead of a selected radio button.
			if (MenuStyle.usesCheckMenuItems()) {
				item = new JMenuItem(choice.getDisplay());
			} else {
				item = new JRadioButtonMenuItem(choice.getDisplay());
			}
			// The action command carries the choice's value, which the listener below stores.
			item.setActionCommand(choice.getValue());
			choiceMenu.add(item);
			// The group keeps at most one radio item selected.
			group.add(item);

			item.addActionListener(event -> {
									   owner.settings.setValue(option.getName(), event.getActionCommand());
									   owner.ensureSettingsProperty();
								   }
								  );

			String value;
			// When the option has no value, no choice is marked.
			if ((value = owner.settings.getValue(option.getName())) != null) {
				if (value.equals(choice.getValue())) {
					if (MenuStyle.usesCheckMenuItems()) {
						item.setIcon(EngineOptionsView.CHANGED_ICON);
					} else {
						item.setSelected(true);
					}
				}
			}
		}

		choiceMenu.add(owner.createResetItem(option));

		owner.popupMenu.add(choiceMenu);
	}


	public final void visit(IntegerOption option) {
		throw new UnsupportedOperationException("Integer option is not supported as menu item.");
	}


	public final void visit(DecimalOption option) {
		throw new UnsupportedOperationException("Decimal option is not supported as menu item.");
	}


	public final void visit(OptionSet option) {
		JMenuItem item = new JMenuItem(option.getDisplay());
		if (option.isSet(owner.settings)) {
			item.setIcon(EngineOptionsView.CHANGED_ICON);
		}
		item.setActionCommand(option.getName());
		item.addActionListener(event -> {
								   // Built per dialog opening, so edits from a cancelled dialog
								   // never reach the settings.
								   SettingsChangeTransaction transaction = new SettingsChangeTransaction(owner.settings);

								   GridBagLayout layout = new GridBagLayout();
								   JPanel panel = new JPanel(layout);

								   GridBagConstraints fieldConstraints;
								   (fieldConstraints = new GridBagConstraints()).fill = GridBagConstraints.HORIZONTAL;
								   fieldConstraints.anchor = GridBagConstraints.WEST;
								   fieldConstraints.weightx = 1;
								   // Fields take the next-to-last cell of a row, leaving the last
								   // one for the reset button.
								   fieldConstraints.gridwidth = GridBagConstraints.RELATIVE;
								   fieldConstraints.insets = new Insets(1, 5, 1, 1);

								   GridBagConstraints labelConstraints;
								   (labelConstraints = (GridBagConstraints) fieldConstraints.clone()).weightx = 1.5;
								   labelConstraints.gridwidth = 1;

								   GridBagConstraints buttonConstraints;
								   (buttonConstraints = (GridBagConstraints) fieldConstraints.clone()).gridwidth = GridBagConstraints.REMAINDER;

								   option.accept(new ParameterPanelVisitor(owner, layout, labelConstraints, panel, transaction, fieldConstraints, buttonConstraints));

								   int selection;
								   // Closing the dialog or pressing cancel discards the
								   // transaction; any other answer executes it and stores the
								   // settings.
								   if ((selection = JOptionPane.showConfirmDialog(owner.parentComponent, panel, option.getDisplay(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)) != JOptionPane.CLOSED_OPTION
										   && selection != JOptionPane.CANCEL_OPTION) {

									   transaction.execute();
									   owner.ensureSettingsProperty();
								   }
							   }
							  );
		owner.popupMenu.add(item);
	}
}
