// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.runloop;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one at a time, in the order they are due, on its own thread. Tasks due at the same
 * time run in the order they were handed in. A task that throws is logged and the loop goes on.
 */
public class RunLoop implements Executor {

    private static final System.Logger LOGGER = System.getLogger(RunLoop.class.getName());

    private final ScheduledExecutorService executor;

    public RunLoop() {
        this("run-loop");
    }

    public RunLoop(String threadName) {
        executor = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, threadName);
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Runs task on a later turn of the loop, after the tasks already due.
     */
    public void next(Runnable task) {
        schedule(0, task);
    }

    @Override
    public void execute(Runnable task) {
        next(task);
    }

    /**
     * Runs task on the loop once delayMillis have passed.
     */
    public void later(long delayMillis, Runnable task) {
        schedule(delayMillis, task);
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public Debounce debounce(long delayMillis, Runnable task) {
        return new Debounce(this, delayMillis, task);
    }

    public Throttle throttle(long timeoutMillis, Runnable task) {
        return new Throttle(this, timeoutMillis, task);
    }

    public Interval interval(long intervalMillis, Runnable task) {
        return new Interval(this, intervalMillis, task);
    }

    /**
     * A task that runs on the next turn of the loop after schedule(); calls to schedule() before
     * it has run make it run once.
     */
    public LoopRunnable scheduleOnce(Runnable task) {
        return new ScheduledTask(this, task) {
            @Override
            public void schedule() {
                scheduleIn(0, false);
            }
        };
    }

    /**
     * Stops the loop's thread; tasks not yet run are dropped.
     */
    public void shutdown() {
        executor.shutdownNow();
    }

    ScheduledFuture<?> schedule(long delayMillis, Runnable task) {
        return executor.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                LOGGER.log(System.Logger.Level.ERROR, "Run loop task failed", e);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
