// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.runloop;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Retries a task on the run loop without limit: each schedule() while none is pending runs it
 * after an interval that doubles per attempt (1 s up to 60 s), randomized to between half and one
 * and a half times that. cancel() drops the pending run and starts the intervals over.
 */
public class EndlessExponentialRetry extends ScheduledTask {

    static final long INITIAL_INTERVAL_MILLIS = 1000;
    static final long MAX_INTERVAL_MILLIS = 60_000;

    private int attempts;
    private long randomizedInterval;

    public EndlessExponentialRetry(RunLoop runLoop, Runnable task) {
        super(runLoop, task);
    }

    @Override
    public synchronized void schedule() {
        long interval = Math.min(MAX_INTERVAL_MILLIS, INITIAL_INTERVAL_MILLIS << Math.min(attempts, 16));
        long next = (long) (interval * (0.5 + ThreadLocalRandom.current().nextDouble()));
        if (scheduleIn(next, false)) {
            attempts++;
            randomizedInterval = next;
        }
    }

    /**
     * The interval of the run planned last, in milliseconds.
     */
    public synchronized long getRandomizedInterval() {
        return randomizedInterval;
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        attempts = 0;
    }
}
