/*
 * Renders entries of a states-and-transitions list as a text field. A SystemState shows its trace
 * format, an AbstractTransition shows its description, and any other value throws. Selected rows
 * use the list's selection colours, while unselected rows turn red when the simulator marks that
 * index highlighted. The focused cell gets a gray line border; other cells get a 1-pixel empty
 * border, so text keeps its place.
 */
package unnamed;

import com.uppaal.model.system.AbstractTransition;
import com.uppaal.model.system.SystemState;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class StateListCellRenderer extends JTextField implements ListCellRenderer {
	private final Border grayBorder = LineBorder.createGrayLineBorder();
	private final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
	
	private final SystemModel simulator;

	public StateListCellRenderer(SystemModel simulator) {
		this.simulator = simulator;
	}
	
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		String text;
		if (value instanceof SystemState) {
			text = ((SystemState)value).traceFormat();
		} else if (value instanceof AbstractTransition) {
			text = ((AbstractTransition)value).getTransitionDescription();
		} else {
			throw new RuntimeException("Unknown type passed to cell-renderer");
		}
		
		setBorder(cellHasFocus ? this.grayBorder : this.emptyBorder);
		setText(text);

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(this.simulator.getStates().isHighlighted(index) ? Color.red : list.getForeground());
		}

		setEnabled(list.isEnabled());
		setFont(list.getFont());

		// The same component is returned for every cell, so each property set above must be set on
		// every call.
		return this;
	}
}
