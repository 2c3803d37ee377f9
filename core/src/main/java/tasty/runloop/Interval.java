// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.runloop;

/**
 * Once scheduled, runs its task on the run loop every interval (the first run one interval after
 * schedule()) until cancelled, also when the task itself cancels it.
 */
public class Interval extends ScheduledTask {

    private final long intervalMillis;
    private boolean active;

    public Interval(RunLoop runLoop, long intervalMillis, Runnable task) {
        super(runLoop, task);
        this.intervalMillis = intervalMillis;
    }

    @Override
    public synchronized void schedule() {
        active = true;
        scheduleIn(intervalMillis, false);
    }

    @Override
    public synchronized void cancel() {
        active = false;
        super.cancel();
    }

    @Override
    void run() {
        super.run();
        synchronized (this) {
            if (active) {
                scheduleIn(intervalMillis, false);
            }
        }
    }
}
