/*
 * Sets the selected transition's delay to the end of its allowed delay ranges; with nothing
 * selected, index -1 throws an array exception that is swallowed and nothing changes.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LastDelayAction extends AbstractAction {

	private SimulatorPanel panel;
	
	LastDelayAction(SimulatorPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			int index = panel.trace.selectedIndex;
			double end = panel.trace.transitions[index].getRanges().getEnd();
			panel.trace.setDelay(end);
		} 
		
		catch (Exception ignored) {
			// nothing selected: ignore
		}
	}

}
