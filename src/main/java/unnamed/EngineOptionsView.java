/*
 * Builds and maintains the engine-options popup menu for one model element at a time. It shows
 * that element's stored engine settings or, when there are none, an unstored copy of the engine
 * defaults. setElement attaches listeners to the element and its settings. Changes inside the
 * settings reach applySettings through SettingsPropertyListener, and a replaced settings property
 * reaches rebuildMenu through ElementSettingsListener. rebuildMenu validates the settings and lets
 * OptionMenuVisitor add entries for the engine's options; menu actions write into the shown
 * settings and then call ensureSettingsProperty. The static and instance factories build the combo
 * boxes, number fields and reset buttons that ParameterPanelVisitor lays out in option-set
 * dialogs.
 */
package unnamed;

import com.uppaal.engine.Choice;
import com.uppaal.engine.ChoiceOption;
import com.uppaal.engine.DecimalOption;
import com.uppaal.engine.EngineOptions;
import com.uppaal.engine.IntegerOption;
import com.uppaal.engine.Option;
import com.uppaal.engine.OptionVisitor;
import com.uppaal.engine.ValueOption;
import com.uppaal.gui.Main;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.EventListener;
import com.uppaal.model.core2.SettingsChangeTransaction;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

public class EngineOptionsView {

	/**
	 * Background NumberFieldVerifier gives a number field whose text fails to parse or lies
	 * outside the option's range.
	 */
	static final Color INVALID_COLOR = new Color(255, 160, 160);

	/**
	 * Read once from the look and feel when the class loads. The verifier and the focus handler
	 * use it to clear the invalid colour.
	 */
	static final Color DEFAULT_BACKGROUND = (Color) UIManager.get("FormattedTextField.background");

	/**
	 * Marks menu entries and dialog labels whose option is set away from its default.
	 */
	static final Icon CHANGED_ICON = IconLoader.load("changed-16x16.svg", EngineOptionsView.class.getClassLoader());

	private static final ResourceBundle bundle = QueryTab.bundle;
	private static final String resetMenuText = bundle.getString("v_options_reset");
	private static final String resetAllText = bundle.getString("v_options_reset_all");
	private static final String resetValueLongText = bundle.getString("v_options_reset_value_long");
	private static final String resetValueShortText = bundle.getString("v_options_reset_value_short");

	/**
	 * Shared with the caller rather than created here. Each rebuild that has engine options clears
	 * it and fills it again.
	 */
	final JPopupMenu popupMenu;

	/**
	 * Parent of the option-set dialogs; while it is null, JOptionPane places them on its default
	 * frame.
	 */
	public Component parentComponent = null;

	/**
	 * Element whose "settings" property is shown; null until setElement. applySettings and
	 * ensureSettingsProperty dereference it, so they need an element to be set.
	 */
	private Element element;

	/**
	 * Stays null until setEngineOptions; while it is null, rebuildMenu only disables the menu.
	 */
	private EngineOptions engineOptions = null;

	/**
	 * Settings that the menu and dialogs read and write. This is either the object stored on the
	 * element or an unstored copy of the defaults, which ensureSettingsProperty stores on the
	 * first change.
	 */
	EngineSettings settings;

	/**
	 * When true, rebuildMenu appends the reset-all item after the option entries.
	 */
	private boolean showResetAll = true;

	/**
	 * True while SettingsPropertyListener has a rebuild queued on the event thread. Further
	 * changes made before that rebuild runs queue nothing more.
	 */
	boolean updatePending = false;

	/**
	 * Added to whichever settings object is shown. setElement, ElementSettingsListener and the
	 * reset-all action move it between objects.
	 */
	final EventListener settingsListener = new SettingsPropertyListener(this);

	private final EventListener elementListener = new ElementSettingsListener(this);

	/**
	 * One handler shared by every number field built here.
	 */
	private final FocusAdapter focusHandler = new TextFieldFocusHandler();

	private final OptionVisitor menuVisitor = new OptionMenuVisitor(this);


	public EngineOptionsView(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}


	/**
	 * Rebuilds with the current settings so the menu reflects the new options. Passing null
	 * disables the menu and keeps its items.
	 */
	public final void setEngineOptions(EngineOptions eo) {
		engineOptions = eo;
		rebuildMenu(settings);
	}


	/**
	 * Runs on the event thread after settings changed. It flags the element's document so the
	 * change is recorded there; it needs an element to be set.
	 */
	final void applySettings(EngineSettings s) {
		rebuildMenu(s);

		element.getDocument().setProperty("#settingsChanged", Boolean.TRUE);
	}


	/**
	 * Detaches from the previous element and its stored settings before attaching to e. If e has
	 * no stored settings, a copy of the defaults is shown without being stored;
	 * ensureSettingsProperty stores it on the first change.
	 */
	public final void setElement(Element e) {
		if (element != null) {
			element.removeListener(elementListener);

			EngineSettings oldSettings;
			if ((oldSettings = (EngineSettings) element.getPropertyValue("settings")) != null) {
				oldSettings.removeListener(settingsListener);
				this.settings = null;
			}
		}

		element = e;

		if (element != null) {
			EngineSettings s;

			// Without stored settings, fall back to a copy of the defaults, or stay null while
			// engine options are unknown.
			if ((s = (EngineSettings) element.getPropertyValue("settings")) == null) {
				if (engineOptions != null) {
					s = new EngineSettings(engineOptions.getDefaultSettings());
				}
			}

			if (s != null) {
				s.addListener(settingsListener);

				if (s.getPrototype() == null) {
					if (engineOptions != null) {
						s.setPrototype(engineOptions.getDefaultSettings());
					}
				}
			}

			element.addListener(elementListener);
			rebuildMenu(s);
		} else {
			// With no element, rebuildMenu still shows a copy of the defaults when engine options
			// are known.
			rebuildMenu(null);
		}
	}


	/**
	 * Replaces the shown settings and refills the popup menu. If no engine options are known yet,
	 * the menu is only disabled and its old items stay, until options are known again.
	 */
	final void rebuildMenu(EngineSettings s) {
		settings = s;

		if (engineOptions != null) {
			popupMenu.setEnabled(true);
			// Nothing to show yet, so use an unstored, listened copy of the defaults.
			if (settings == null) {
				settings = new EngineSettings(engineOptions.getDefaultSettings());
				settings.addListener(settingsListener);
			} else {
				// validate collects the settings the engine does not support. The warning shows
				// one per line, with the trailing newline trimmed.
				List<String> unknownSettings = new ArrayList<>();
				engineOptions.validate(settings, unknownSettings);

				if (!unknownSettings.isEmpty()) {
					StringBuilder buffer = new StringBuilder();
					for (String info : unknownSettings) {
						buffer.append(info).append('\n');
					}
					Main.warningDialog.show("Engine does not support the following settings", buffer.toString().trim());
				}

				// Re-applied on every rebuild so the prototype follows the engine options
				// currently set.
				settings.setPrototype(engineOptions.getDefaultSettings());
			}

			// Old items must go before the visitor adds new ones; otherwise entries from an
			// earlier rebuild would stay beside the new ones.
			popupMenu.removeAll();
			engineOptions.accept(menuVisitor);

			// The reset-all item always comes after every option entry.
			if (showResetAll) {
				JMenuItem resetAllItem = new JMenuItem(resetMenuText);
				resetAllItem.setForeground(EditorTheme.getInstance().foreground);
				resetAllItem.addActionListener(
							createResetAllListener()
						);
				popupMenu.add(resetAllItem);
			}
		} else {
			popupMenu.setEnabled(false);
		}
	}


	/**
	 * Does nothing while engine options are unknown, leaving unknownSettings unchanged.
	 */
	public final void validateSettings(EngineSettings s, List<String> unknownSettings) {
		if (engineOptions != null) {
			engineOptions.validate(s, unknownSettings);
		}
	}


	/**
	 * The returned listener checks, on each item event, whether the transaction's pending value
	 * for the option will be the default. It then clears or sets CHANGED_ICON on the label later
	 * on the event thread.
	 */
	static ItemListener createChoiceIconListener(ChoiceOption option, JLabel label, SettingsChangeTransaction transaction) {
		return event -> {
			if (transaction.willBeDefaultValue(option.getName())) {
				SwingUtilities.invokeLater(() -> {
					label.setIcon(null);
				});
			} else {
				SwingUtilities.invokeLater(() -> {
					label.setIcon(CHANGED_ICON);
				});
			}
		};
	}


	/**
	 * Compares text, not numbers. The icon clears only when the field's text equals the option's
	 * default string exactly, as re-read on each "value" change.
	 */
	static PropertyChangeListener createValueIconListener(ValueOption option, JLabel label, JFormattedTextField field) {
		return event -> {
			if (option.getDefaultValue().equals(field.getText())) {
				SwingUtilities.invokeLater(() -> {
					label.setIcon(null);
				});
			} else {
				SwingUtilities.invokeLater(() -> {
					label.setIcon(CHANGED_ICON);
				});
			}
		};
	}


	/**
	 * Preselects the choice matching the stored value. Each later selection records that choice's
	 * value, or null when nothing is selected, in the transaction; the settings change only when
	 * the transaction executes.
	 */
	final JComboBox createChoiceComboBox(ChoiceOption option, SettingsChangeTransaction transaction) {
		JComboBox field;
		(field = new JComboBox(option.getChoices().toArray(new Choice[0]))).setSelectedItem(option.getChoiceByValue(settings.getValue(option.getName())));

		field.addItemListener(event -> {
								 if (event.getSource().equals(field)) {
									 Choice selection;
									 if ((selection = (Choice) field.getSelectedItem()) != null) {
										 transaction.setValue(option.getName(), selection.getValue());
									 } else {
										 transaction.setValue(option.getName(), null);
									 }
								 }
							 }
						);

		return field;
	}


	/**
	 * Integer editor parsed by plainFormat into Integer and limited to the option's range.
	 * allowsInvalid lets partial text be typed, and commitsOnValidEdit turns every valid edit into
	 * a "value" change, which the listener below writes to the transaction.
	 */
	final JFormattedTextField createIntegerField(IntegerOption option, SettingsChangeTransaction transaction) {
		DecimalFormat plainFormat = createPlainFormat(option)
									, sciFormat = createCompactFormat(option);

		NumberFormatter formatter;
		(formatter = new NumberFormatter(plainFormat)).setValueClass(getValueClass(option));
		formatter.setAllowsInvalid(true);
		formatter.setCommitsOnValidEdit(true);

		formatter.setMinimum(option.getRangeMin());
		formatter.setMaximum(option.getRangeMax());

		// These are the same format objects the verifier swaps in, so whole-number output holds
		// whichever format is active.
		plainFormat.setMinimumFractionDigits(0);
		plainFormat.setMaximumFractionDigits(0);
		sciFormat.setMinimumFractionDigits(0);
		sciFormat.setMaximumFractionDigits(0);

		JFormattedTextField field;
		(field = new JFormattedTextField(formatter)).setText(settings.getValue(option.getName()));
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.setColumns(12);
		field.addFocusListener(focusHandler);
		field.setInputVerifier(createInputVerifier(plainFormat, sciFormat));

		field.addPropertyChangeListener("value", event -> {
								Object value;
								if (event.getSource().equals(field)) {
									// Only valid edits with a non-null value reach the
									// transaction, so text that does not parse leaves the pending
									// value unchanged.
									if (field.isEditValid()) {
										if ((value = field.getValue()) != null) {
											transaction.setValue(option.getName(), value.toString());
										}
									}
								}
							}
						);

		return field;
	}


	/**
	 * Same flow as createIntegerField, but values parse to Double and both formats take the
	 * option's own minimum and maximum fraction digits.
	 */
	final JFormattedTextField createDecimalField(DecimalOption option, SettingsChangeTransaction transaction) {
		DecimalFormat plainFormat = createPlainFormat(option)
									, sciFormat = createCompactFormat(option);

		NumberFormatter formatter;
		(formatter = new NumberFormatter(plainFormat)).setValueClass(getValueClass(option));
		formatter.setAllowsInvalid(true);
		formatter.setCommitsOnValidEdit(true);

		formatter.setMinimum(option.getRangeMin());
		formatter.setMaximum(option.getRangeMax());

		plainFormat.setMinimumFractionDigits(option.getFracMin());
		plainFormat.setMaximumFractionDigits(option.getFracMax());
		sciFormat.setMinimumFractionDigits(option.getFracMin());
		sciFormat.setMaximumFractionDigits(option.getFracMax());

		JFormattedTextField field;
		(field = new JFormattedTextField(formatter)).setText(settings.getValue(option.getName()));
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.setColumns(12);
		field.addFocusListener(focusHandler);
		field.setInputVerifier(createInputVerifier(plainFormat, sciFormat));

		field.addPropertyChangeListener("value", event -> {
								Object value;
								if (event.getSource().equals(field)) {
									if (field.isEditValid()) {
										if ((value = field.getValue()) != null) {
											transaction.setValue(option.getName(), value.toString());
										}
									}
								}
							}
						);

		return field;
	}


	/**
	 * Grouped pattern: an integer 1234567 shows as 1,234,567 with the locale's grouping sign. The
	 * decimal pattern's one-to-two fraction digits are overridden later by the field creators.
	 */
	private static DecimalFormat createPlainFormat(ValueOption option) {
		DecimalFormat plainFormat = new DecimalFormat();

		if (option instanceof IntegerOption) {
			plainFormat.applyPattern("###,##0");
		} else
			if (option instanceof DecimalOption) {
				plainFormat.applyPattern("###,##0.0#");
			}

		return plainFormat;
	}


	/**
	 * Integers use bare digits without grouping, so 15000000 shows as 15000000. Decimals use
	 * scientific notation, so 15000000.0 shows as 1.5E7 before the fraction limits are applied.
	 */
	private static DecimalFormat createCompactFormat(ValueOption option) {
		DecimalFormat sciFormat = new DecimalFormat();

		if (option instanceof IntegerOption) {
			sciFormat.applyPattern("0");
		} else
			if (option instanceof DecimalOption) {
				sciFormat.applyPattern("0.0E0");
			}

		return sciFormat;
	}


	/**
	 * Any option that is not an IntegerOption, decimals included, parses to Double.
	 */
	private static Class getValueClass(ValueOption option) {
		if (option instanceof IntegerOption) {
			return Integer.class;
		} else {
			return Double.class;
		}
	}


	private static InputVerifier createInputVerifier(DecimalFormat plainFormat, DecimalFormat sciFormat) {
		return new NumberFieldVerifier(plainFormat, sciFormat);
	}


	// Stores the settings on the element the first time they are changed.
	final void ensureSettingsProperty() {
		EngineSettings propertySettings;
		// Only the first change stores the object; later changes already write into the stored
		// one.
		if ((propertySettings = (EngineSettings) element.getPropertyValue("settings")) == null) {
			element.setProperty("settings", settings);
		}
	}


	/**
	 * Acts at once on the shown settings, bypassing any transaction, and then makes sure the
	 * element stores them.
	 */
	final JMenuItem createResetItem(Option option) {
		JMenuItem item;
		(item = new JMenuItem(resetValueLongText)).setForeground(EditorTheme.getInstance().foreground);
		item.addActionListener(event -> {
								   settings.resetToDefault(option.getName());
								   ensureSettingsProperty();
							   }
					  );

		return item;
	}


	/**
	 * Selecting the default choice fires the combo's own listener, which records the default's
	 * value. Setting null afterwards overrides it, so the option ends up unset. The icon is
	 * cleared last on the event thread.
	 */
	static JButton createChoiceResetButton(ChoiceOption option, JLabel label, JComboBox field, SettingsChangeTransaction transaction) {
		JButton resetButton;
		(resetButton = new JButton(resetValueShortText)).addActionListener(event -> {
										   field.setSelectedItem(option.getChoiceByValue(option.getDefaultValue()));
										   transaction.setValue(option.getName(), null);
										   SwingUtilities.invokeLater(() -> {
												   label.setIcon(null);
											   }
																	  );
									   }
									);

		return resetButton;
	}


	/**
	 * Puts the default string into the field and records null for the option in the transaction,
	 * so executing it unsets the option.
	 */
	static JButton createFieldResetButton(Option option, JFormattedTextField field, SettingsChangeTransaction transaction) {
		JButton resetButton;
		(resetButton = new JButton(resetValueShortText)).addActionListener(event -> {
										   field.setText(option.getDefaultValue());
										   transaction.setValue(option.getName(), null);
									   }
									);

		return resetButton;
	}


	/**
	 * Removes the stored settings from the element and shows a fresh, listened copy of the
	 * defaults. The element listener receives a null new value, so it does not rebuild the menu
	 * itself.
	 */
	private ActionListener createResetAllListener() {
		return event -> {
				   // Clearing the property first makes the element listener detach the settings
				   // listener from the settings that were stored.
				   element.setProperty("settings", null);
				   if (engineOptions != null) {
					   EngineSettings defaults = new EngineSettings(engineOptions.getDefaultSettings());
					   defaults.addListener(settingsListener);
					   rebuildMenu(defaults);
				   } else {
					   rebuildMenu(null);
				   }
			   };
	}
}
