package unnamed;

import com.uppaal.model.system.concrete.ConcreteTrace;

/**
 * Summary of the loaded concrete trace; nothing reads one, so an update keeps nothing.
 */
final class TraceSummary {
	void update(ConcreteTrace trace) {
	}
}
