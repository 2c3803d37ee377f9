// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.runloop;

/**
 * Runs its task on the run loop at most once per timeout: schedule() runs it on the next turn when
 * the last run is at least timeout ago, else once the timeout since the last run is over. Calls
 * while a run is pending join that run.
 */
public class Throttle extends ScheduledTask {

    private final long timeoutMillis;
    private long lastRunMillis = Long.MIN_VALUE;

    public Throttle(RunLoop runLoop, long timeoutMillis, Runnable task) {
        super(runLoop, task);
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public synchronized void schedule() {
        long sinceLastRun = runLoop.getCurrentTimeMillis() - lastRunMillis;
        scheduleIn(lastRunMillis == Long.MIN_VALUE ? 0 : Math.max(0, timeoutMillis - sinceLastRun), false);
    }

    @Override
    void run() {
        synchronized (this) {
            lastRunMillis = runLoop.getCurrentTimeMillis();
        }
        super.run();
    }
}
