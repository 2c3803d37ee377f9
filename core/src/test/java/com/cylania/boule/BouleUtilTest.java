// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.boule.computed.ComputedProperty;
import com.cylania.boule.util.BouleUtil;
import com.cylania.boule.util.BouleableDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class BouleUtilTest {

    enum Property implements Key { a, b, sum, doubled, status, holder }

    static class Numbers extends BouleObject {
        int a;
        int b;
        /**
         * sum recomputes from a and b whenever either key fires, while doubled is chained on sum's
         * own key.
         */
        final ComputedProperty<Integer, Numbers> sum = ComputedProperty.build(0, this)
                .property(Property.sum)
                .triggers(Property.a, Property.b)
                .computer(n -> n.a + n.b);
        final ComputedProperty<Integer, Numbers> doubled = ComputedProperty.build(0, this)
                .property(Property.doubled)
                .triggers(Property.sum)
                .computer(n -> n.sum.get() * 2);

        void setA(int a) {
            ChangeEvent event = willTrigger(Property.a, this.a, a);
            this.a = a;
            trigger(event);
        }
    }

    /** Fires its changes on the numbers it delegates to. */
    static class Extra extends BouleableDelegate<Numbers> {
        Extra(Numbers numbers) {
            super(numbers);
        }

        void setB(int b) {
            // The event is built and fired on the delegate, yet observers registered on numbers
            // receive it, with numbers as the source.
            ChangeEvent event = willTrigger(Property.b, delegate.b, b);
            delegate.b = b;
            trigger(event);
        }
    }

    @Test
    void computedPropertiesRecomputeWhenTheirTriggersFireAndChainOnChange() {
        Numbers numbers = new Numbers();
        Extra extra = new Extra(numbers);
        List<String> seen = new ArrayList<>();
        numbers.sum.addObserver(e -> seen.add("sum " + e.getOldValue() + ">" + e.getNewValue()));
        numbers.addObserver(Property.doubled, e -> seen.add("doubled " + e.getNewValue()));

        // Assigning the field directly fires nothing, so sum stays 0 until a setter triggers a
        // recompute.
        numbers.a = 5;
        assertEquals(0, numbers.sum.get());
        // a becomes 2 and sum goes from 0 to 2 (2 + 0), so doubled becomes 4.
        numbers.setA(2);
        // b becomes 3, so sum goes from 2 to 5 and doubled becomes 10.
        extra.setB(3);
        // Setting b to 3 again adds nothing to the list: sum recomputes to the same 5, so neither
        // sum nor doubled fires.
        extra.setB(3);

        assertEquals(5, numbers.sum.get());
        assertEquals(10, numbers.doubled.get());
        // doubled observes sum since construction, so it recomputes before later observers run.
        assertEquals(List.of("doubled 4", "sum 0>2", "doubled 10", "sum 2>5"), seen);
    }

    @Test
    void delegateChangesAreHeldByTheDelegatesDeferredBlock() {
        Numbers numbers = new Numbers();
        Extra extra = new Extra(numbers);
        List<Object> seen = new ArrayList<>();
        numbers.addObserver(Property.b, e -> seen.add(e.getSource()));

        // A block begun on numbers also holds the events fired through Extra until it closes.
        DeferredBlock block = numbers.beginPropertyChanges();
        extra.setB(1);
        assertTrue(seen.isEmpty());
        block.close();

        assertEquals(List.of(numbers), seen);
        // After the close, sum reflects b = 1 with a still 0.
        assertEquals(1, numbers.sum.get());
    }

    @Test
    void weakObserverFiresWhileHeldAndIsDroppedOnceCollected() throws InterruptedException {
        BouleObject bean = new BouleObject();
        BouleProperty<String> property = new BouleProperty<>(bean, Property.a);
        AtomicInteger calls = new AtomicInteger();
        // The returned observer is the only strong reference the test keeps; while it is held, a
        // set reaches it once.
        Observer<ChangeEvent> held = BouleUtil.addWeakObserver(property, e -> calls.incrementAndGet());
        property.set("x");
        assertEquals(1, calls.get());

        WeakReference<Observer<ChangeEvent>> collected = new WeakReference<>(held);
        held = null;
        // System.gc is only a request, so the loop polls for up to ten seconds (10,000,000,000 ns)
        // until the weak reference clears.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (collected.get() != null && System.nanoTime() < deadline) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(collected.get());
        // Neither set after collection calls the dropped observer, so the count stays at 1.
        property.set("y");
        property.set("z");
        assertEquals(1, calls.get());
    }

    static class Holder extends BouleObject {
        final BouleProperty<String> status = new BouleProperty<>(this, Property.status);
    }

    @Test
    void nestedPropertyFollowsTheCurrentInnerProperty() {
        BouleObject owner = new BouleObject();
        BouleProperty<Holder> holder = new BouleProperty<>(owner, Property.holder);
        // status follows the status property of whichever Holder the holder property currently
        // holds.
        ReadOnlyProperty<String> status = BouleUtil.nestedProperty(holder, h -> h.status);
        List<String> seen = new ArrayList<>();
        status.addListener((oldValue, newValue) -> seen.add(oldValue + ">" + newValue));

        Holder first = new Holder();
        first.status.set("PENDING");
        // Switching to first, whose status is already PENDING, gives "null>PENDING".
        holder.set(first);
        first.status.set("APPROVED");
        Holder second = new Holder();
        // second has no status yet, so switching to it gives "APPROVED>null".
        holder.set(second);
        // first is no longer current, so its change reaches no listener.
        first.status.set("CANCELED");
        second.status.set("PENDING");
        // Clearing the holder gives "PENDING>null" and leaves status reading null.
        holder.set(null);

        assertNull(status.get());
        assertEquals(List.of("null>PENDING", "PENDING>APPROVED", "APPROVED>null", "null>PENDING",
                "PENDING>null"), seen);
    }

    @Test
    void multiTearDownTearsDownAllInOrder() {
        List<Integer> seen = new ArrayList<>();
        // The tear-downs run in the order they were passed.
        BouleUtil.multiTearDown(() -> seen.add(1), () -> seen.add(2)).tearDown();
        assertEquals(List.of(1, 2), seen);
    }
}
