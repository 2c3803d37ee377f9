// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.runloop;

import java.util.concurrent.ScheduledFuture;

/**
 * The base of the run-loop tasks: at most one pending run, which cancel() drops.
 */
abstract class ScheduledTask implements LoopRunnable {

    final RunLoop runLoop;
    private final Runnable task;
    private ScheduledFuture<?> pending;
    private boolean tornDown;

    ScheduledTask(RunLoop runLoop, Runnable task) {
        this.runLoop = runLoop;
        this.task = task;
    }

    /**
     * Plans a run in delayMillis; an already pending run is kept unless replace is set. Returns
     * whether a run was planned.
     */
    synchronized boolean scheduleIn(long delayMillis, boolean replace) {
        if (tornDown || (null != pending && !replace)) {
            return false;
        }
        dropPending();
        ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        self[0] = runLoop.schedule(delayMillis, () -> {
            synchronized (this) {
                if (pending != self[0]) {
                    return;
                }
                pending = null;
            }
            run();
        });
        pending = self[0];
        return true;
    }

    void run() {
        task.run();
    }

    @Override
    public void cancel() {
        dropPending();
    }

    @Override
    public synchronized void tearDown() {
        cancel();
        tornDown = true;
    }

    private synchronized void dropPending() {
        if (null != pending) {
            pending.cancel(false);
            pending = null;
        }
    }
}
