/*
 * Checks, on the event thread, that scheduling a task while another is current deactivates the old
 * one and makes the new one current, and that scheduling the current task again clears it; each
 * change is seen through onActiveChanged.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RunnableSchedulerTest {

    static class Task extends ScheduledTask {
	final List<Boolean> changes = new ArrayList<>();
	public void run() { }
	/**
	 * Records each activation flag in order, true when made current and false when dropped.
	 */
	public void onActiveChanged(boolean value) { changes.add(value); }
    }

    @Test
    void schedulingTheCurrentTaskAgainClearsItAndAnotherReplacesIt() throws Exception {
	SwingUtilities.invokeAndWait(() -> {
	    RunnableScheduler scheduler = new RunnableScheduler();
	    Task a = new Task(), b = new Task();
	    scheduler.schedule(a);
	    assertTrue(scheduler.hasTask());
	    scheduler.schedule(b);
	    assertSame(b, scheduler.task);
	    assertEquals(List.of(true, false), a.changes);
	    scheduler.schedule(b);
	    assertFalse(scheduler.hasTask());
	    assertEquals(List.of(true, false), b.changes);
	});
    }
}
