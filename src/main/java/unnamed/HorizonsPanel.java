/*
 * Keeps one tab per horizon plot in sync with a TraceModel. On each plotsUpdated call it builds a
 * shared "Horizons" dataset: one series per concrete plot, filled with samples from the
 * synthesized trajectories and then from the concrete trajectory. It then walks the existing tabs,
 * refreshing or removing them, and adds a selected tab for each new key. The panel is hidden while
 * the model has no plots.
 */
package unnamed;

import com.uppaal.model.core2.Data2D;
import com.uppaal.model.core2.DataSet2D;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class HorizonsPanel extends JPanel implements HorizonsListener {
	private TraceModel source;
	public JTabbedPane tabs = new JTabbedPane();
	
	public HorizonsPanel() {
		add(tabs);
	}
	
	/**
	 * Must be called before any update, because plotsUpdated reads source directly; registering
	 * here is what makes this panel receive those updates.
	 */
	public final void setSource(TraceModel traceModel) {
		source = traceModel;
		source.listeners.add(HorizonsListener.class, this);
	}
	
	@Override
	public final void plotsUpdated() {
		// traceData is null when the model has no concrete plots, and it is then passed as null to
		// every horizon's toDataSet.
		DataSet2D traceData = this.source.concretePlots == null ? null : new DataSet2D("Horizons", "#time", "Value");

		if (traceData != null) {
			// Series are created in concrete-plot order, so series j lines up with row j of each
			// trajectory appended below.
			for (Data2D data : this.source.concretePlots) {
				traceData.addData(data.getTitle(), data.getType(), data.getColor());
			}

			// Only odd-indexed trace elements (1, 3, 5, ...) are read. Row j of each trajectory is
			// appended to series j; for example, row 0 of element 3 feeds series 0.
			for (int i = 1; i < source.trajectories.getSize(); i += 2) {
				DataSet2D synthesized = source.trajectories.getTraceElement(i).getTrajectory();
				if (synthesized != null) {
					for (int j = 0; j < synthesized.size(); j++) {
						Data2D synthesizedRow = synthesized.getData(j);
						assert synthesized.size() == traceData.size();
						Iterator iterator = synthesizedRow.iterator();
						while (iterator.hasNext()) {
							Point2D.Double current = (Point2D.Double)iterator.next();
							traceData.getData(j).addSample(current.x, current.y);
						}
					}
				}
			}

			// The concrete trajectory's samples come after all synthesized ones, with row k going
			// into series k.
			if (source.concreteTrajectory != null) {
				for (int k = 0; k < source.concreteTrajectory.size(); k++) {
					Iterator iterator = source.concreteTrajectory.getData(k).iterator();
					while (iterator.hasNext()) {
						Point2D.Double sample = (Point2D.Double)iterator.next();
						traceData.getData(k).addSample(sample.x, sample.y);
					}
				}
			}
		}

		if (source.plotsByKey.isEmpty()) {
			setVisible(false);
		} else {
			setVisible(true);

			// Keys of tabs that already exist; any key in plotKeys that is missing here gets a new
			// tab below.
			Set oldKeys = new HashSet();

			for (int i = 0; i < tabs.getTabCount(); i++) {
				TabContent tabContent = (TabContent) tabs.getComponentAt(i);
				HorizonData horizon = source.getPlot(tabContent.getKey());

				oldKeys.add(tabContent.getKey());

				// Removing a tab shifts later tabs left, so i is decremented to look at the same
				// index again. For example, with tabs A, B, C, removing B at 1 puts C at 1.
				if (horizon == null) {
					tabs.remove(i);
					i--;
				} else {
					tabContent.setSeries(horizon.toDataSet(traceData));
					tabContent.refresh();
					TabHeader tabHeader = new TabHeader(horizon, source);
					tabs.setTabComponentAt(i, tabHeader);
				}
			}

			// New tabs are added in plotKeys order, and each one is selected, so the last new key
			// ends up as the visible tab.
			Iterator iterator = source.plotKeys.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				if (!oldKeys.contains(key)) {
					HorizonData horizon = source.getPlot(key);
					TabContent tabContent = TabContentFactory.create(null, horizon.toDataSet(traceData));
					tabContent.init();

					tabs.addTab(horizon.title, (Component) tabContent);
					// Linking horizon.content lets TabHeader.setTitle refresh this tab after a
					// rename.
					tabContent.setKey(horizon.key);
					horizon.content = tabContent;

					tabContent.refresh();

					TabHeader tabHeader = new TabHeader(horizon, source);

					tabs.setTabComponentAt(tabs.indexOfComponent((Component) tabContent), tabHeader);
					
					tabs.setSelectedComponent((Component) tabContent);
				}
			}

			updateUI();
		}
	}
}
