// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.runloop;

/**
 * Runs its task on the run loop once delay has passed since the last schedule(): every schedule()
 * restarts the wait, so a burst of calls gives one run.
 */
public class Debounce extends ScheduledTask {

    private final long delayMillis;

    public Debounce(RunLoop runLoop, long delayMillis, Runnable task) {
        super(runLoop, task);
        this.delayMillis = delayMillis;
    }

    @Override
    public void schedule() {
        scheduleIn(delayMillis, true);
    }
}
