/*
 * Reacts to changes in the concrete trace list by asking the engine for each missing segment
 * trajectory. Once all requests settle, it tells plot listeners to redraw and shows the last
 * error, if any. Additions also drop the cached concrete trajectory, while removals only trigger a
 * redraw.
 */
package unnamed;

import com.uppaal.engine.CancellableToken;
import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.engine.SwingFuture;
import com.uppaal.gui.Main;
import com.uppaal.model.system.UppaalSystem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class PlotIntervalListener implements ListDataListener {
    private TraceModel plots;

    PlotIntervalListener(TraceModel model) {
        plots = model;
    }

    private void fetchTrajectories(ListDataEvent evt) {
        // A single token is created lazily, stored on the model and attached to every fetch, so
        // all pending requests share it.
        if (plots.cancelToken == null) {
            plots.cancelToken = new CancellableToken();
        }


        UppaalSystem system = plots.trajectories.system;

        var futures = new ArrayList();
        var lastException = new AtomicReference();
        // Visits only odd indices from 1 up to, but not including, the event's index1. For
        // example, index1 = 6 checks elements 1, 3 and 5. Elements that already hold a trajectory
        // are skipped.
        for (int i = 1; i < evt.getIndex1(); i += 2) {
            ConcreteTraceElement current = plots.trajectories.getTraceElement(i);

            if (current.getTrajectory() == null) {
                var state = current.getStart();
                // Each failure overwrites lastException, so only the last one is shown; each
                // success stores its trajectory on the element it came from.
                futures.add(plots.engine
                        .getConcreteTrajectory(system, state, current.getDelay())
                        .setCancelToken(plots.cancelToken)
                        .swingExceptionally(ex -> lastException.set(ex))
                        .swingAccept(current::setTrajectory));
            }
        }

        // The combined future runs its step on the Swing side after the individual requests,
        // carrying the same cancel token.
        SwingFuture.allOf((SwingFuture[])futures.toArray(new SwingFuture[0]))
                .setCancelToken(plots.cancelToken)
                .swingRun(() -> {
                    plots.notifyPlotListeners();
                    if (lastException.get() != null) {
                        Main.errorDialog.showError((Throwable)lastException.get());
                    }
                });
    }

    public final void intervalAdded(ListDataEvent evt) {
        fetchTrajectories(evt);
        // The fetch runs asynchronously, so this reset happens right away, before any fetched
        // results arrive.
        plots.concreteTrajectory = null;
    }

    public final void intervalRemoved(ListDataEvent evt) {
        plots.notifyPlotListeners();
    }

    public final void contentsChanged(ListDataEvent evt) {
        fetchTrajectories(evt);
    }
}
