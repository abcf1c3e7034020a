/*
 * Sets the delay of the selected transition to the start of its allowed delay ranges; with nothing
 * selected, index -1 throws an array exception that is swallowed, so nothing changes.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EarliestDelayAction extends AbstractAction {

	private SimulatorPanel panel;
	
	EarliestDelayAction(SimulatorPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			int index = panel.trace.selectedIndex;
			double start = panel.trace.transitions[index].getRanges().getStart();
			panel.trace.setDelay(start);
		} 
		
		catch (Exception ignored) {
			// nothing selected: ignore
		}
	}

}
