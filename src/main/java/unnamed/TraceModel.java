/*
 * The central model for a trace's plots: it keeps the plot list, the data sets computed by the
 * engine, and the listeners that redraw views. loadSystem must run first, on the event thread. It
 * resets the plots from the document, starts the initial concrete trajectory request, and
 * subscribes a list listener to the concrete trace so that new segments trigger further fetches.
 * Engine results arrive asynchronously and are stored in public fields, after which
 * notifyPlotListeners schedules the HorizonsListener callbacks.
 */
package unnamed;

import com.uppaal.engine.CancellableToken;
import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.engine.Engine;
import com.uppaal.gui.Main;
import com.uppaal.model.core2.DataSet2D;
import com.uppaal.model.core2.PlotConfiguration;
import com.uppaal.model.core2.Series;
import com.uppaal.model.core2.Trajectory;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataListener;

/**
 * Plots for a trace. plotKeys keeps the plot keys in insertion order, and plotsByKey maps the
 * same keys to their HorizonData.
 */
public class TraceModel {
    public final List<String> plotKeys = new ArrayList<>();
    public final HashMap plotsByKey = new HashMap();

    public ConcreteTraceModel trajectories;
    /**
     * Holds the result of the initial trajectory request from loadSystem; it is null after a
     * reload until that result arrives.
     */
    public DataSet2D concretePlots = null;
    /**
     * Holds the result of computeConcreteTrajectory; it is cleared whenever the trace list reports
     * added elements.
     */
    public DataSet2D concreteTrajectory = null;
    /**
     * Holds the start element's max delay, returned by getMaxDelay while the trace has exactly one
     * element.
     */
    private double maxDelay = 0;

    public final EventListenerList listeners = new EventListenerList();
    /**
     * A single instance is detached from the old trace list and attached to the new one on each
     * loadSystem.
     */
    private final ListDataListener intervalListener = new PlotIntervalListener(this);

    private UppaalSystem system;

    Engine engine;

    /**
     * Created lazily by PlotIntervalListener and not replaced in the code here, so later fetches
     * reuse it.
     */
    CancellableToken cancelToken;

    public final HorizonData addPlot(String title) {
        // A null or whitespace-only title falls back to a fixed default.
        if (title == null || title.isBlank()) {
            title = "Untitled Plot";
        }
        HorizonData plot = new HorizonData(this, title);
        plotsByKey.put(plot.key, plot);
        plotKeys.add(plot.key);

        notifyPlotListeners();

        return plot;
    }

    public final void notifyPlotListeners() {
        // Callbacks are deferred to the event queue, so they run after this method returns,
        // whatever thread called it.
        EventQueue.invokeLater(() -> {
            for (HorizonsListener listener : listeners.getListeners(HorizonsListener.class)) {
                listener.plotsUpdated();
            }
        });
    }

    public final void notifyPlotsChanged() {
        EventQueue.invokeLater(() -> {
            for (PlotsChangedListener listener : listeners.getListeners(PlotsChangedListener.class)) {
                listener.plotsChanged();
            }

        });
    }

    public final void loadSystem(UppaalSystem system, Engine engine, ConcreteTraceModel trajs, ConcreteTraceElement startElement) {
        assert SwingUtilities.isEventDispatchThread();

        // Detaches from the previous trace list first, so its events no longer reach this model.
        if (trajectories != null) {
            trajectories.removeListDataListener(intervalListener);
        }
        plotsByKey.clear();
        plotKeys.clear();

        trajectories = trajs;
        this.system = system;
        this.engine = engine;
        concretePlots = null;

        if (system != null) {
            // Builds one plot per document trajectory, with one variable per series expression;
            // these plots are added silently and announced once at the end.
            for (Iterator trajectoryIterator = system.getDocument().getTrajectoryList().iterator(); trajectoryIterator.hasNext();) {
                Trajectory trajectory = (Trajectory) trajectoryIterator.next();
                HorizonData plot = new HorizonData(this, trajectory.getTitle());

                for (Iterator seriesIterator = trajectory.iterator(); seriesIterator.hasNext();) {
                    Series series = (Series) seriesIterator.next();
                    plot.addVariable(series.getExpression());
                }

                plotsByKey.put(plot.key, plot);
                plotKeys.add(plot.key);
            }

            // Saved concrete plots go through addPlot, so each one schedules its own notification
            // as well.
            loadConcretePlots(system.getDocument().getConcretePlots());
        }

        // Runs even when system is null, starting from the start element's state with delay 0.
        // engine and startElement are dereferenced here without a check.
        engine
                .getConcreteTrajectory(this.system, startElement.getStart(), 0)
                .swingExceptionally(Main.errorDialog::showError)
                .swingAccept(this::setConcretePlots);

        maxDelay = startElement.getMaxDelay();

        notifyPlotListeners();
        // Subscribes last, after the reset, so list events only come from the new trace.
        trajs.addListDataListener(intervalListener);
    }

    private void loadConcretePlots(List plots) {
        for (Object entry : plots) {
            var config = (PlotConfiguration) entry;
            HorizonData plot = this.addPlot(config.title);

            for (String expression : ((List<String>) config.variables)) {
                plot.addVariable(expression);
            }
        }
    }

    private void setConcretePlots(DataSet2D plot) {
        this.concretePlots = plot;
        notifyPlotListeners();
    }

    public final double getMaxDelay() {
        int index;
        try {
            // With one element, returns the stored maxDelay; otherwise returns the last element's.
            // A null list or an out-of-range index lands in the catch and yields 0.
            index = trajectories.getSize() - 1;
            if (index == 0) {
                return maxDelay;
            }
            return trajectories.getTraceElement(index).getMaxDelay();
        } catch (IndexOutOfBoundsException | NullPointerException ignored) {
        }
        return 0;
    }

    public final void computeConcreteTrajectory(double delay) {
        // Extends the state of the last trace element by delay; the result replaces
        // concreteTrajectory and triggers a redraw.
        ConcreteState state = trajectories.getStateAt(trajectories.getSize() - 1);
        engine
                .getConcreteTrajectory(system, state, delay)
                .swingExceptionally(Main.errorDialog::showError)
                .swingAccept(trajectory -> {
                    this.concreteTrajectory = trajectory;
                    notifyPlotListeners();
                });
    }

    public final List getPlots() {
        // Returns null, not an empty list, when there are no plots.
        if (plotsByKey.isEmpty()) {
            return null;
        }

        // Configurations come out in plotKeys order, which is insertion order.
        return plotKeys.stream().map(key -> ((HorizonData) plotsByKey.get(key)).toConfiguration()).collect(Collectors.toList());
    }

    public final HorizonData getPlot(String key) {
        return (HorizonData)plotsByKey.get(key);
    }
}
