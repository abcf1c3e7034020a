package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Asks which variables and clocks to show; one check box per name, checked as the flag of the
 * same index.
 */
final class VisibleVariablesDialog {

	/**
	 * Returns true and stores the choice in visible when the user confirms.
	 */
	static boolean show(Frame owner, String title, String[] names, boolean[] visible) {
		JPanel panel = new JPanel(new GridLayout(0, 1));
		// visible must have at least as many flags as there are names.
		JCheckBox[] boxes = new JCheckBox[names.length];
		for (int i = 0; i < names.length; i++) {
			boxes[i] = new JCheckBox(names[i], visible[i]);
			panel.add(boxes[i]);
		}
		JScrollPane scroll = new JScrollPane(panel);
		// The height fits the boxes plus 4 pixels, capped at 400: 10 boxes of 20 pixels give 204;
		// 30 such boxes give 400 and a scroll bar.
		scroll.setPreferredSize(new java.awt.Dimension(300, Math.min(400, panel.getPreferredSize().height + 4)));
		// Cancel or closing the dialog returns false and leaves visible untouched.
		if (JOptionPane.showConfirmDialog(owner, scroll, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return false;
		}
		for (int i = 0; i < names.length; i++) visible[i] = boxes[i].isSelected();
		return true;
	}
}
