package unnamed;

import com.uppaal.engine.CancellableToken;
import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.engine.Engine;
import com.uppaal.engine.SwingFuture;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteSuccessor;

import javax.swing.SwingUtilities;

public class ConcreteTraceLoader {
    ConcreteTraceModel model;

    public ConcreteTraceLoader(ConcreteTraceModel model) {
        this.model = model;
    }

    public final SwingFuture<ConcreteTraceElement> loadInitialTrace(UppaalSystem system, Engine engine) {
        SwingFuture future;
        // With no system the model is cleared and an already completed future with a null result
        // is returned, so callers can handle both paths the same way.
        if (system == null) {
            this.model.setInitialTrace(null, null);
            (future = new SwingFuture()).complete(null);
            return future;
        } else {
            return engine.getConcreteInitialState(system).thenApplyAsync((state) -> {
                // The inner future is joined so the outer future yields the element itself; the
                // element has delay 0 and no edge selects because it only carries the start state,
                // and 10.0 is the successor horizon.
                return engine.getConcreteSuccessor(system, state, 10.0).thenApplyAsync((successor) -> {
                    ConcreteTraceElement element = new ConcreteTraceElement(0.0, new SystemEdgeSelect[0], state, successor.getState(), successor.getTransitions(), successor.getGanttChart(), successor.getMaxDelay());
                    SwingUtilities.invokeLater(() -> {
                        this.model.setInitialTrace(system, element);
                    });
                    return element;
                }).join();
            });
        }
    }

    public final SwingFuture applyTransition(Engine engine, int index, SystemEdgeSelect[] selects, double delay, CancellableToken token) {
        assert index >= 0 && index < this.model.getSize() : "Tried to apply a transition to an element not in the trace";
        final ConcreteTraceElement element = this.model.getTraceElement(index);
        double horizon = Math.ceil(delay + 1.0);
        // The horizon is ceil(delay + 1), so a delay of 2.4 needs 4. A shorter stored horizon
        // makes the state's transitions and max delay be refetched and written back on the Swing
        // thread before the step is computed.
        if (element.getHorizon() < horizon) {
            SwingFuture<ConcreteSuccessor> future;
            return (future = engine.getConcreteSuccessor(this.model.system,
                    this.model.getStateAt(index), horizon).setCancelToken(token)).thenApplyAsync((successor) -> {
                future.swingRun(() -> {
                    element.setHorizon(horizon);
                    element.setTransitions(successor.getTransitions());
                    element.setMaxDelay(successor.getMaxDelay());
                });
                return (ConcreteState) this.computeSuccessor(engine, index, selects, delay, token).join();
            });
        } else {
            return this.computeSuccessor(engine, index, selects, delay, token);
        }
    }

    private SwingFuture computeSuccessor(Engine engine, int index, SystemEdgeSelect[] selects, double delay, CancellableToken token) {
        SwingFuture<ConcreteSuccessor> future = engine.getConcreteSuccessor(this.model.system,
                this.model.getStateAt(index), selects, delay, 10.0).setCancelToken(token);
        // The new element's max delay is capped at 10.0, the same horizon passed to the engine
        // above.
        future.swingAccept((successor) -> {
            ConcreteTraceElement element = new ConcreteTraceElement(delay, selects,
                    this.model.getStateAt(index), successor.getState(), successor.getTransitions(), successor.getGanttChart(), Double.min(10.0, successor.getMaxDelay()));
            // A transition position moves back to the state before it, so 3 becomes 2, the state
            // that getStateAt(3) returned; insertTransition then drops any steps after it.
            int statePosition = ConcreteTraceModel.isTransition(index) ? index - 1 : index;
            this.model.insertTransition(statePosition, element);
        });
        return future.thenApply(ConcreteSuccessor::getState);
    }
}
