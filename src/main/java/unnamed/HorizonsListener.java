/*
 * A callback the trace model schedules on the event thread whenever plot data or the plot list is
 * updated.
 */
package unnamed;

import java.util.EventListener;

public interface HorizonsListener extends EventListener {
    void plotsUpdated();
}
