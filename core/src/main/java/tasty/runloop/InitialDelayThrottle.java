// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.runloop;

/**
 * Runs its task on the run loop once delay has passed since the first schedule() that found no
 * run pending; calls while a run is pending join that run.
 */
public class InitialDelayThrottle extends ScheduledTask {

    private final long delayMillis;

    public InitialDelayThrottle(RunLoop runLoop, long delayMillis, Runnable task) {
        super(runLoop, task);
        this.delayMillis = delayMillis;
    }

    @Override
    public void schedule() {
        scheduleIn(delayMillis, false);
    }
}
