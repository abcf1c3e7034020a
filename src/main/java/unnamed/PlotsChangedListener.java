/*
 * A callback the trace model's notifyPlotsChanged schedules on the event thread.
 */
package unnamed;

import java.util.EventListener;

public interface PlotsChangedListener extends EventListener {
    void plotsChanged();
}
