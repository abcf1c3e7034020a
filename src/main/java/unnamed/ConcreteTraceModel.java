/*
 * Holds a concrete simulation trace and exposes it as a flat list model in which states and the
 * transitions between them alternate. With n trace elements the list has 2n-1 positions: element k
 * supplies the transition at position 2k-1 and its target state at position 2k. setInitialTrace,
 * insertTransition and replaceTrace change the trace and fire matching removed and added interval
 * events. load and save convert the trace to and from JSON through a view model.
 */
package unnamed;

import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.engine.protocol.JsonMessageParser;
import com.uppaal.engine.protocol.JsonMessageWriter;
import com.uppaal.engine.protocol.TAModelInterpreter;
import com.uppaal.engine.protocol.viewmodel.ConcreteTraceViewModel;
import com.uppaal.model.system.SystemState;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTrace;

import java.awt.EventQueue;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class ConcreteTraceModel extends TraceListModel {
    ConcreteTrace trace = new ConcreteTrace();
    UppaalSystem system;

    public final void setInitialTrace(UppaalSystem system, ConcreteTraceElement element) {
        this.system = system;
        int oldSize = this.getSize();
        // Nulling the trace first makes getSize return 0 while the removal event is delivered, so
        // listeners already see an empty list.
        this.trace = null;
        if (oldSize > 0) {
            this.fireIntervalRemoved(this, 0, oldSize - 1);
        }

        this.trace = new ConcreteTrace();
        if (element != null) {
            this.trace.add(element);
            this.fireIntervalAdded(this, 0, 0);
        }
    }

    protected final void insertTransition(int index, ConcreteTraceElement element) {
        assert EventQueue.isDispatchThread();
        assert index >= 0 : "pos cant be negative";
        assert index < this.getSize() : "pos must be within range";
        assert isState(index) : "pos must be a state";
        int stateIndex = index / 2;
        int count = this.trace.size();
        int oldSize = this.getSize();
        // Example: with three elements (positions 0..4) and index 2, stateIndex is 1, element 2 is
        // dropped and positions 3..4 are reported removed before the new step is added.
        if (stateIndex < count - 1) {
            // drop every element after the chosen state
            for(int last = count - 1; last > stateIndex; --last) {
                this.trace.remove(last);
            }

            // Removes everything after the chosen state, up to the last index from before the
            // removal.
            this.fireIntervalRemoved(this, index + 1, oldSize - 1);
        }

        ConcreteState target = element.getTarget();
        ConcreteState previous;
        if (isState(index)) {
            previous = (ConcreteState)this.getElementAt(index);
        } else {
            assert index - 1 >= 0;

            previous = (ConcreteState)this.getElementAt(index - 1);
        }

        // The new state's time is the chosen state's time plus the step delay, so 5.0 plus 1.5
        // gives 6.5.
        target.setTime(previous.getTime() + element.getDelay());
        this.trace.add(element);
        assert isTransition(index + 1) : index + 1 + " is not a transition";
        assert isState(index + 2) : index + 2 + "is not a state";
        // The appended element adds a transition at index + 1 and its target at index + 2, so in
        // the example above positions 3..4 are reported added again.
        this.fireIntervalAdded(this, index + 1, index + 2);
    }

    public final void replaceTrace(ConcreteTrace newTrace) {
        int oldCount = this.trace.size();
        int newCount = newTrace.size();
        // The trace is swapped before the events fire, so the old range comes from the saved count
        // rather than getSize; four old elements give a removal of 0..6.
        this.trace = newTrace;
        // An empty trace gives size 0, and no event for its side.
        if (oldCount > 0) {
            this.fireIntervalRemoved(this, 0, sizeForStates(oldCount) - 1);
        }
        if (newCount > 0) {
            this.fireIntervalAdded(this, 0, sizeForStates(newCount) - 1);
        }
    }

    // states and the transitions between them alternate in the list
    private static int sizeForStates(int states) {
        // Example: 3 gives 5 positions (three states and two transitions), and 0 gives 0.
        return states == 0 ? 0 : (states << 1) - 1;
    }

    @Override
    public int getSize() {
        return this.trace != null && !this.trace.isEmpty() ? sizeForStates(this.trace.size()) : 0;
    }

    @Override
    public Object getElementAt(int index) {
        // (index + 1) / 2 picks the element, so positions 3 and 4 both map to element 2, giving
        // its transition and its target.
        return isState(index) ? this.trace.get((index + 1) / 2).getTarget() : this.trace.get((index + 1) / 2);
    }

    public final ConcreteTraceElement getTraceElement(int index) {
        return this.trace.get((index + 1) / 2);
    }

    public final ConcreteState getStateAt(int index) {
        // Unlike getTraceElement this rounds down, so transition position 3 yields the target of
        // element 1, the state just before that transition.
        return this.trace.get(index / 2).getTarget();
    }

    @Override
    public final void load(UppaalSystem system, InputStream stream) {
        ConcreteTraceViewModel viewModel = (new JsonMessageParser(stream)).parse(ConcreteTraceViewModel.class);
        // The parsed view model is interpreted against the given system, and the result replaces
        // the current trace through replaceTrace, which fires the usual events.
        this.replaceTrace((new TAModelInterpreter(system)).interpretConcreteTrace(viewModel));
    }

    @Override
    public final void save(OutputStream stream) {
        ConcreteTraceViewModel viewModel = new ConcreteTraceViewModel(this.trace);
        JsonMessageWriter writer;
        (writer = new JsonMessageWriter(stream)).write(viewModel);
        writer.flush();
    }

    @Override
    public final String getFileExtension() {
        return "uctr";
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ConcreteTraceModel)) {
            return false;
        } else {
            ConcreteTraceModel model = (ConcreteTraceModel)other;
            // Two models are equal when their list sizes match and every position's state or
            // transition is equal.
            if (this.getSize() != model.getSize()) {
                return false;
            } else {
                for(int i = 0; i < this.getSize(); ++i) {
                    if (!this.getElementAt(i).equals(model.getElementAt(i))) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder("(ConcreteTransitionModel (");
        if (this.trace != null) {
            ConcreteTraceElement element;
            // The loop's update clause appends each element followed by a comma and a newline.
            for(Iterator iterator = this.trace.iterator(); iterator.hasNext(); builder.append(element.toString()).append(", \n")) {
                element = (ConcreteTraceElement)iterator.next();
            }
        } else {
            builder.append("null");
        }

        builder.append("))");
        return builder.toString();
    }
}
