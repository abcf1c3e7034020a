/*
 * Task run by RunnableScheduler, told through onActiveChanged when it becomes or stops being the
 * scheduled one.
 */
package unnamed;

public abstract class ScheduledTask {

    boolean active;
    
    public abstract void run();
    public abstract void onActiveChanged(boolean value);

    final void setActive(boolean value) {
	active = value;
	onActiveChanged(value);
    }
    
}
