package unnamed;

import com.uppaal.model.system.Process;
import com.uppaal.model.system.SystemEdge;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.util.HashSet;
import java.util.Set;

/**
 * Edge coverage of symbolic traces over the system held by the repository. Edges are told apart by
 * process and index, so the traces of a recompiled copy of the system count alike. Without
 * accumulate, the first step of a trace (the one without a source) starts the count again.
 */
final class TransitionTracker {
	private final ObservableRepository systemRepository;
	/**
	 * Keys are "process#index", as built by key.
	 */
	private final Set<String> covered = new HashSet<>();
	boolean accumulate;
	int coveredCount;
	boolean allCovered;

	TransitionTracker(ObservableRepository systemRepository) {
		this(systemRepository, false);
	}

	TransitionTracker(ObservableRepository systemRepository, boolean accumulate) {
		this.systemRepository = systemRepository;
		this.accumulate = accumulate;
	}

	final void track(SymbolicTransition transition) {
		if (!this.accumulate && transition.getSource() == null) {
			// A new trace replaces the coverage so far unless accumulate is set.
			this.covered.clear();
		}
		for (SystemEdge edge : transition.getEdges()) {
			this.covered.add(key(edge));
		}
		// Only distinct edges count, so taking an edge again adds nothing.
		this.coveredCount = this.covered.size();
		// The comparison uses the edge count of the system the repository holds now. With no edges
		// at all, any step sets allCovered.
		this.allCovered = this.coveredCount >= this.edgeCount();
	}

	final boolean isCovered(SystemEdge edge) {
		return this.covered.contains(key(edge));
	}

	/** The number of edges of the system's processes. */
	final int edgeCount() {
		int count = 0;
		for (Process process : ((UppaalSystem) this.systemRepository.get()).getProcesses()) {
			count += process.edges.size();
		}
		return count;
	}

	private static String key(SystemEdge edge) {
		return edge.getProcessName() + "#" + edge.getIndex();
	}
}
