package unnamed;

import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the Gantt chart and their bars along the concrete trace: one row per process, one bar
 * per stay in a location.
 */
public final class TimelineData {
	final List<String> rows = new ArrayList<>();
	final List<Bar> bars = new ArrayList<>();
	// Time of the last state of the trace.
	double end = 0;

	// TODO(charts): the rows and bars of the document's own gantt declaration, once the engine reports them per state
	public TimelineData(UppaalSystem system) {
		if (system != null) {
			for (com.uppaal.model.system.Process process : system.getProcesses()) rows.add(process.getName());
		}
	}

	public void clear() {
		bars.clear();
		end = 0;
	}

	/**
	 * Rebuilds the bars from the states of the trace.
	 */
	void update(ConcreteTraceModel trace) {
		clear();
		ConcreteState from = null;
		for (int i = 0; i < trace.getSize(); i += 2) {
			ConcreteState to = (ConcreteState)trace.getStateAt(i);
			if (from != null) {
				SystemLocation[] locations = from.getLocations();
				for (int row = 0; row < rows.size() && row < locations.length; row++) {
					bars.add(new Bar(row, from.getTime(), to.getTime(), locations[row].getIndex(), locations[row].getName()));
				}
			}
			end = to.getTime();
			from = to;
		}
	}

	/**
	 * A stretch of time in one row; color indexes the palette.
	 */
	static final class Bar {
		final int row;
		final double start;
		final double end;
		final int color;
		final String label;

		Bar(int row, double start, double end, int color, String label) {
			this.row = row;
			this.start = start;
			this.end = end;
			this.color = color;
			this.label = label;
		}
	}
}
