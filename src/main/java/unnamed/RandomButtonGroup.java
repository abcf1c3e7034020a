package unnamed;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JPanel;

/**
 * Radio buttons choosing the semantics of random steps; selectedIndex is the chosen option.
 */
public final class RandomButtonGroup extends JPanel {
	public final List<Option> options = new ArrayList<>();
	public int selectedIndex = 0;
	private ButtonGroup group = new ButtonGroup();

	public RandomButtonGroup() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
	}

	public void clear() {
		options.clear();
		removeAll();
		// A fresh group, since the old one still holds the removed buttons and would keep them
		// mutually exclusive.
		group = new ButtonGroup();
	}

	public void addOption(String label, String value, boolean enabled) {
		Option option = new Option(value, new JRadioButton(label));
		int index = options.size();
		options.add(option);
		option.button.setEnabled(enabled);
		// The index is captured when the option is added, so it stays right only while options are
		// appended after a clear.
		option.button.addActionListener(e -> selectedIndex = index);
		group.add(option.button);
		add(option.button);
		updateButtons();
	}

	/**
	 * Selects the button of selectedIndex, falling back to the first option when that one is
	 * disabled or gone.
	 */
	public void updateButtons() {
		if (selectedIndex >= options.size() || !options.get(selectedIndex).button.isEnabled()) selectedIndex = 0;
		if (!options.isEmpty()) options.get(selectedIndex).button.setSelected(true);
		revalidate();
		repaint();
	}

	/**
	 * One choice: the value names the semantics.
	 */
	public static final class Option {
		public final String value;
		final JRadioButton button;

		Option(String value, JRadioButton button) {
			this.value = value;
			this.button = button;
		}
	}
}
