/*
 * Handles the tab close button by removing the header's horizon from the owner's plotsByKey and
 * plotKeys, then firing both owner notifications.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TabCloseListener implements ActionListener {
	private TabHeader tab;
	
	TabCloseListener(TabHeader tab) {
		this.tab = tab;
	}
	
	public final void actionPerformed(ActionEvent actionEvent) {
		TraceModel owner = this.tab.owner;
		HorizonData horizon = this.tab.horizon;
		HorizonData removedHorizon = (HorizonData) owner.plotsByKey.remove(horizon.key);
		owner.plotKeys.remove(horizon.key);
		assert removedHorizon == horizon;
		owner.notifyPlotsChanged();
		owner.notifyPlotListeners();
	}
}
