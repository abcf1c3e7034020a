package unnamed;

import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the Gantt chart the compiled system defines and their bars along the concrete trace:
 * each state gives every row the color it shows until the next state.
 */
public final class TimelineData {
	final List<String> rows = new ArrayList<>();
	final List<Bar> bars = new ArrayList<>();
	// Time of the last state of the trace.
	double end = 0;
	private final UppaalSystem.GanttChart chart;

	public TimelineData(UppaalSystem system) {
		chart = system == null ? null : system.getGanttChart();
		// With no system, or a system without a Gantt chart, there are no rows.
		for (int i = 0; chart != null && i < chart.noOfRows(); i++) rows.add(chart.getRowName(i));
	}

	public void clear() {
		bars.clear();
		end = 0;
	}

	/**
	 * Rebuilds the bars from the states of the trace; a trace of another system gets none.
	 */
	void update(ConcreteTraceModel trace) {
		clear();
		// The chart is compared by identity, so a trace from a different compiled system gets no
		// bars.
		if (trace.system == null || trace.system.getGanttChart() != chart) return;
		ConcreteState from = null;
		// States sit at even indices; the odd ones are transitions.
		for (int i = 0; i < trace.getSize(); i += 2) {
			ConcreteState to = trace.getStateAt(i);
			// The first state only opens the first stretch. Each later state closes a bar from the
			// previous state's time to its own, in the previous state's colors.
			int[] colors = from == null ? new int[0] : chart.getColors(from);
			for (int row = 0; row < colors.length; row++) {
				// A negative color leaves the row empty for that stretch.
				if (colors[row] >= 0) bars.add(new Bar(row, from.getTime(), to.getTime(), colors[row]));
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

		Bar(int row, double start, double end, int color) {
			this.row = row;
			this.start = start;
			this.end = end;
			this.color = color;
		}
	}
}
