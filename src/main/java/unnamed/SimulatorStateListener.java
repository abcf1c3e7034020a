/*
 * Keeps the panel in step with its ChoiceModel: delay changes refresh the spinner and the
 * controls, and selection changes toggle play and the spinner.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class SimulatorStateListener implements ChoiceListener {

	private static boolean assertionsOff;
	static {
		assertionsOff = !SimulatorPanel.class.desiredAssertionStatus();
	}
	private SimulatorPanel panel;

	SimulatorStateListener(SimulatorPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void delayChanged(ChoiceModel source) {
	    if (!assertionsOff && !SwingUtilities.isEventDispatchThread()) throw new AssertionError();
		
		// Makes the spinner reread the delay from HorizonSpinnerModel.
		panel.horizonModel.fireStateChanged();
		panel.updateControls();
	}

	@Override
	public final void sizeChanged() {
	}

	@Override
	public final void selectionChanged() {
		panel.playAction.setEnabled(panel.trace.selectedIndex != -1);
		// Uses the trace row, which falls back to the last row, so the spinner stays enabled while
		// the trace has rows.
		panel.horizonSpinner.setEnabled(panel.getSelectedIndex() != -1);
	}

	@Override
	public final void modelChanged(ChoiceModel source) {
	}

}
