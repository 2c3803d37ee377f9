// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.runloop;

/**
 * A task that runs on a RunLoop when scheduled, as its kind decides (debounce, throttle, ...).
 */
public interface LoopRunnable {

    void schedule();

    /** Drops a pending run; a later schedule() works again. */
    void cancel();

    /** Drops a pending run for good: later schedule() calls do nothing. */
    void tearDown();
}
