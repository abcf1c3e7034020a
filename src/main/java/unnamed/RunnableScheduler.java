/*
 * Holds at most one ScheduledTask and runs it from a Swing timer, at most once per request number.
 * Callers raise requestId to ask for a run, and each tick compares it with lastRunId. schedule
 * toggles the task, activating and deactivating tasks and firing a "Runnable" property change so
 * listeners can refresh.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

class RunnableScheduler {

    ScheduledTask task = null;
    int requestId = -1;
    int lastRunId = -1;
    /**
     * Fires every 1000 ms until setPeriod changes it; Swing timers tick on the event thread.
     */
    private final Timer timer = new Timer(1000, this::onTimerTick);
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private static boolean assertionsOff = !RunnableScheduler.class.desiredAssertionStatus();
    
    public RunnableScheduler() {
	timer.start();
    }
    
    public final void addChangeListener(PropertyChangeListener listener) {
	changeSupport.addPropertyChangeListener(listener);
    }
    
    private void onTimerTick(ActionEvent e) {
	// Nothing to do without a task or when the latest request has already run.
	if (task == null || lastRunId >= requestId) 
	    return;
	
	// The check is repeated inside because task and requestId may change before the deferred code
	// runs.
	SwingUtilities.invokeLater(() -> {
	    ScheduledTask currentTask = task;
	    if (lastRunId >= requestId || currentTask == null) 
		return;
	    
	    lastRunId = requestId;
	    currentTask.run();
	});
    }
    
    private void setTask(ScheduledTask newTask) {
	if (!assertionsOff && !SwingUtilities.isEventDispatchThread()) throw new AssertionError();
	
	ScheduledTask oldTask = task;
	task = newTask;
	// Resetting lastRunId lets a newly set task run for a request that is already pending.
	lastRunId = -1;
	
	if (oldTask != task) {
	    if (oldTask != null) {
		oldTask.setActive(false);
	    }
	    if (task != null) {
		task.setActive(true);
	    }
	    
	    changeSupport.firePropertyChange("Runnable", oldTask, newTask);
	}
    }
    
    public final boolean hasTask() {
	return task != null;
    }
    
    public final void setPeriod(int period) {
	// The period counts sixtieths of a second: 60 gives 1000 ms, 30 gives 500 ms.
	timer.setDelay(period * 1000 / 60);
    }
    
    /**
     * Passing the current task clears it, passing another task replaces the current one, and null
     * clears it; calling schedule(a) twice leaves no task.
     */
    public final void schedule(ScheduledTask newTask) {
	if (!assertionsOff && !SwingUtilities.isEventDispatchThread()) throw new AssertionError();
	
	if (task != newTask) {
	    setTask(null);
	}
	
	if (task == null && newTask != null) {
	    setTask(newTask);
	} else {
	    setTask(null);
	}
    }
    
}
