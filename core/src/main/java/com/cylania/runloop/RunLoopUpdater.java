// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.runloop;

import com.cylania.boule.Bouleable;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.boule.TearDownable;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import tasty.runloop.LoopRunnable;

/**
 * Schedules a LoopRunnable whenever one of the observed properties or keys fires. Observing the
 * same source twice registers it once.
 */
public class RunLoopUpdater implements TearDownable {
    private final LoopRunnable runnable;
    /**
     * A single observer instance serves every source. That is what lets each stored removal pass
     * the same object to removeObserver.
     */
    private final Observer<ChangeEvent> changeObserver = event -> schedule();
    /**
     * Keys are the property itself or a list of bean and key. Because List equality compares
     * elements, two Arrays.asList(bean, key) calls with equal parts map to one entry. The linked
     * map makes tearDown detach sources in the order they were added.
     */
    private final Map<Object, Runnable> removals = new LinkedHashMap<>();

    private RunLoopUpdater(LoopRunnable runnable) {
        this.runnable = runnable;
    }

    public static RunLoopUpdater wrap(LoopRunnable runnable) {
        return new RunLoopUpdater(runnable);
    }

    public synchronized RunLoopUpdater on(ReadOnlyProperty<?> property) {
        // computeIfAbsent runs the lambda only for a property not yet present, so addObserver
        // happens once and the stored runnable undoes exactly that registration.
        removals.computeIfAbsent(property, p -> {
            property.addObserver(changeObserver);
            return () -> property.removeObserver(changeObserver);
        });
        return this;
    }

    public synchronized RunLoopUpdater on(Bouleable bean, Key key) {
        removals.computeIfAbsent(Arrays.asList(bean, key), p -> {
            bean.addObserver(key, changeObserver);
            return () -> bean.removeObserver(key, changeObserver);
        });
        return this;
    }

    public synchronized RunLoopUpdater off(ReadOnlyProperty<?> property) {
        return remove(property);
    }

    public synchronized RunLoopUpdater off(Bouleable bean, Key key) {
        return remove(Arrays.asList(bean, key));
    }

    /**
     * Calling off for a source that was never observed finds no removal and does nothing. Only the
     * synchronized off methods call this.
     */
    private RunLoopUpdater remove(Object source) {
        Runnable removal = removals.remove(source);
        if (removal != null) {
            removal.run();
        }
        return this;
    }

    /**
     * This is not synchronized: it runs from change callbacks and touches only the final runnable,
     * never the map.
     */
    public void schedule() {
        runnable.schedule();
    }

    /**
     * Stops observing everything and tears down the runnable.
     */
    @Override
    public synchronized void tearDown() {
        // Every observer is detached and the map is emptied before the runnable itself is torn
        // down.
        removals.values().forEach(Runnable::run);
        removals.clear();
        runnable.tearDown();
    }
}
