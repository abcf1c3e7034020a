package unnamed;

import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.model.system.concrete.ConcreteTrace;

/**
 * Length and duration of the loaded concrete trace.
 */
final class TraceSummary {
	int states;
	double duration;

	void update(ConcreteTrace trace) {
		states = trace == null ? 0 : trace.size();
		duration = states == 0 ? 0 : ((ConcreteTraceElement)trace.get(states - 1)).getTarget().getTime();
	}
}
