/*
 * Spinner model that, despite its name, edits the delay of the selected transition held in the
 * panel's ChoiceModel rather than the horizon. Setting a value writes panel.trace.delay and
 * reading returns it. The arrows step through the transition's delay ranges in steps of 0.1 and
 * jump between ranges at their ends.
 */
package unnamed;

import com.uppaal.engine.Range;
import com.uppaal.engine.RangeSet;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.SpinnerNumberModel;

final class HorizonSpinnerModel extends SpinnerNumberModel {

	private SimulatorPanel panel;

	HorizonSpinnerModel(SimulatorPanel panel) {
		super();
		this.panel = panel;
		setMinimum(0.0);
	}

	@Override
	public final void setValue(Object value) {
		// Only Double values are accepted; anything else throws IllegalArgumentException, and the
		// write must happen on the event thread.
		if( value instanceof Double)
		{
			double delay = ((Double) value).doubleValue();
			if (!SimulatorPanel.assertionsOff && !EventQueue.isDispatchThread()) throw new AssertionError();
			
			panel.trace.setDelay(delay);
		}
		else
			throw new IllegalArgumentException();
	}

	@Override
	public final Object getValue() {

		// With no trace row the spinner shows 0, whatever delay is stored.
		if( panel.getSelectedIndex() >= 0 )
		{
			return Double.valueOf(panel.trace.delay);
		}
		else
		{
			return Double.valueOf(0);
		}
	}

	@Override
	public final Object getNextValue() {
		int selected = panel.trace.selectedIndex;
		if (selected == -1) {
			return 0;
		}
	
		double currentDelay = ((Double)getValue()).doubleValue();
		
		RangeSet ranges = panel.trace.transitions[selected].getRanges();
		Range currentRange = ranges.getClosestRange(currentDelay);
		double horizon = panel.horizon;
		double limitedEnd = Math.min(currentRange.end, horizon);
		// At the end of the current range, or at the horizon, step to the next range's start,
		// wrapping to the first: ranges [0,1] and [3,5] with horizon 10 give 3 from delay 1 and 0
		// from delay 5.
		if (limitedEnd == currentDelay) {
			List<Range> rangeList = ranges.getRanges();
			int index= rangeList.indexOf(currentRange) + 1; 
			if (index >= ranges.getRanges().size()) {
				index = 0;
			}
			return rangeList.get(index).start;
		} 
		
		// Otherwise step up by 0.1, stopping at the range end or the horizon: 0.95 in [0,1] gives
		// 1.0.
		return Math.min(currentRange.end, Math.min(currentDelay + 0.1, horizon));
	}

	@Override
	public final Object getPreviousValue() {
		int selected = panel.trace.selectedIndex;
		if (selected == -1) {
	        return 0;
	    }
		double currentDelay = ((Double)getValue()).doubleValue();
		
		RangeSet ranges = panel.trace.transitions[selected].getRanges();
		Range currentRange = ranges.getClosestRange(currentDelay);
		// At a range start step to the previous range's end, wrapping to the last range: with
		// ranges [0,1] and [3,5], delay 3 gives 1 and delay 0 gives 5.
		if (currentRange.start == currentDelay) {
			List<Range> rangeList = ranges.getRanges();
			int index= rangeList.indexOf(currentRange) - 1; 
			if (index == -1) {
				index = ranges.getRanges().size() - 1;
			}
			return rangeList.get(index).end;
		} 

		return Math.max(currentRange.start,  currentDelay - 0.1);
	}

	/**
	 * Public so SimulatorStateListener can make the spinner reread the delay.
	 */
	@Override
	public final void fireStateChanged() {
		super.fireStateChanged();
	}

}
