// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.runloop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Checks the run loop's scheduling: next and execute run tasks in order on the loop's own thread,
 * a delayed task runs after them, and a failing task does not stop the loop. Debounce, throttle,
 * scheduleOnce and interval each wrap one task with their own timing.
 */
class RunLoopTest {

    private final RunLoop runLoop = new RunLoop("test-loop");

    @AfterEach
    void stop() {
        runLoop.shutdown();
    }

    /** Waits until every task handed in before has run. */
    private void drain() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        runLoop.next(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    void runsTasksInOrderOnItsThreadAndByDelay() throws InterruptedException {
        // Copy-on-write lists, because tasks add from the loop thread while the test thread reads.
        List<String> order = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        runLoop.later(60, () -> {
            order.add("later");
            done.countDown();
        });
        runLoop.next(() -> order.add("a"));
        runLoop.next(() -> {
            throw new IllegalStateException("a failing task does not stop the loop");
        });
        runLoop.execute(() -> order.add("b:" + Thread.currentThread().getName()));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The 60 ms task was scheduled first yet runs last, and the throwing task between "a" and
        // "b" does not keep "b" from running.
        assertEquals(List.of("a", "b:test-loop", "later"), order);
    }

    @Test
    void debounceRunsOnceAfterTheLastSchedule() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch ran = new CountDownLatch(1);
        Debounce debounce = runLoop.debounce(200, () -> {
            runs.incrementAndGet();
            ran.countDown();
        });
        long start = System.nanoTime();
        for (int i = 0; i < 5; i++) {
            debounce.schedule();
            Thread.sleep(10);
        }
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Five schedules 10 ms apart put the run at least 200 ms after the last one, which follows
        // four sleeps: 200 + 4 × 10 = 240 ms from the start.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 200 + 4 * 10);
        Thread.sleep(100);
        assertEquals(1, runs.get());

        debounce.schedule();
        // Cancel after a schedule drops the pending run; the wait past 200 ms and the drain
        // confirm it never comes.
        debounce.cancel();
        Thread.sleep(250);
        drain();
        assertEquals(1, runs.get());
    }

    @Test
    void throttleRunsAtOnceThenAtMostOncePerTimeout() throws InterruptedException {
        List<Long> runs = new CopyOnWriteArrayList<>();
        CountDownLatch second = new CountDownLatch(2);
        Throttle throttle = runLoop.throttle(150, () -> {
            runs.add(System.nanoTime());
            second.countDown();
        });
        // The first schedule runs at once, as the drain shows; the next three within the timeout
        // merge into one run about 150 ms after the first, and the assertion accepts 140 ms.
        throttle.schedule();
        drain();
        assertEquals(1, runs.size());
        throttle.schedule();
        throttle.schedule();
        throttle.schedule();
        assertTrue(second.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(2, runs.size());
        assertTrue(TimeUnit.NANOSECONDS.toMillis(runs.get(1) - runs.get(0)) >= 140);
    }

    @Test
    void scheduleOnceJoinsCallsAndIntervalRepeatsUntilCancelled() throws InterruptedException {
        AtomicInteger once = new AtomicInteger();
        LoopRunnable updater = runLoop.scheduleOnce(once::incrementAndGet);
        runLoop.next(() -> {
            // Two schedules in one loop task merge into one run; that run may be queued behind the
            // first drain's latch, so a second drain comes before counting.
            updater.schedule();
            updater.schedule();
        });
        drain();
        drain();
        assertEquals(1, once.get());

        AtomicInteger ticks = new AtomicInteger();
        CountDownLatch three = new CountDownLatch(3);
        Interval interval = runLoop.interval(20, () -> {
            ticks.incrementAndGet();
            three.countDown();
        });
        interval.schedule();
        assertTrue(three.await(5, TimeUnit.SECONDS));
        // After cancel and a drain the count is read, and it must not grow over 80 ms, four 20 ms
        // intervals.
        interval.cancel();
        drain();
        int stopped = ticks.get();
        Thread.sleep(80);
        assertEquals(stopped, ticks.get());
    }
}
