package unnamed;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Follows changes of the concrete trace: rebuilds the Gantt bars, refreshes the actions and the
 * message sequence chart and selects a state that was just added.
 */
final class TraceListDataAdapter implements ListDataListener {
	private final SimulatorTab owner;

	TraceListDataAdapter(SimulatorTab owner) {
		this.owner = owner;
	}

	/**
	 * Every kind of change rebuilds all views from the whole trace, so nothing here depends on
	 * which interval changed.
	 */
	private void changed() {
		owner.ganttModel.update(owner.traceModel);
		owner.ganttPane.setData(owner.ganttModel);
		owner.markActionsDirty();
		owner.mscView.changed();
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		changed();
		// getIndex1 is the last row of the added interval, so the newest row is selected.
		owner.selectTraceIndex(e.getIndex1());
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		changed();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		changed();
	}
}
