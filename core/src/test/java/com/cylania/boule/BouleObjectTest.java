// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BouleObjectTest {

    enum Property implements Key { name, other }

    static class Model extends BouleObject {
        String name;

        void setName(String name) {
            ChangeEvent event = willTrigger(Property.name, this.name, name);
            this.name = name;
            trigger(event);
        }
    }

    /**
     * Registers two observers on name and one on other, drops the first between the two setName
     * calls, and checks the whole list, so both delivery order and key filtering count.
     */
    @Test
    void changeEventsReachOnlyTheKeysObserversInOrderUntilRemoved() {
        Model model = new Model();
        List<String> seen = new ArrayList<>();
        // The first observer reads model.name while the event is delivered, and the expected
        // "1:null>a:a" shows it already sees the new value, so trigger fires only after the field
        // is assigned.
        Observer<ChangeEvent> first = model.addObserver(Property.name,
                e -> seen.add("1:" + e.getOldValue() + ">" + e.getNewValue() + ":" + model.name));
        model.addObserver(Property.name, e -> seen.add("2"));
        model.addObserver(Property.other, e -> seen.add("other"));

        model.setName("a");
        model.removeObserver(Property.name, first);
        model.setName("b");

        // The first setName reaches both name observers ("1:null>a:a", then "2"); the second
        // reaches only the remaining one ("2"); the observer on other never fires.
        assertEquals(List.of("1:null>a:a", "2", "2"), seen);
    }

    @Test
    void deferredBlockHoldsEventsUntilTheOutermostClose() {
        Model model = new Model();
        List<Object> seen = new ArrayList<>();
        model.addObserver(Property.name, e -> seen.add(e.getNewValue()));

        // Deferred blocks nest: closing the inner block delivers nothing, and "b", set outside the
        // inner block but inside the outer one, is held too.
        DeferredBlock outer = model.beginPropertyChanges();
        try (DeferredBlock inner = model.beginPropertyChanges()) {
            model.setName("a");
        }
        model.setName("b");
        // Nothing has reached the observer yet, though two values were set.
        assertTrue(seen.isEmpty());
        // Only the outermost close delivers the held events, in the order they fired ("a" then
        // "b").
        outer.close();
        // A second close on an already closed block delivers nothing more, and "c", set
        // afterwards, fires at once.
        outer.close();
        model.setName("c");

        assertEquals(List.of("a", "b", "c"), seen);
    }

    @Test
    void tearDownRunsRegisteredTearDownsAndRemovesObservers() {
        Model model = new Model();
        List<String> seen = new ArrayList<>();
        model.addObserver(Property.name, e -> seen.add("observer"));
        model.registerForTearDown(() -> seen.add("torn down"));

        // Tearing down runs the registered tear-down once and removes the observer, so the later
        // setName adds nothing.
        model.tearDown();
        model.setName("a");

        assertEquals(List.of("torn down"), seen);
    }

    @Test
    void registryDeliversByKeyAndOnceObserversOnlyOnce() {
        ObserverRegistry<Event> registry = new ObserverRegistry<>("test");
        List<String> seen = new ArrayList<>();
        Observer<Event> always = registry.add(Property.name, e -> seen.add("always"));
        // Once-observers fire on the first matching trigger only; the one removed before any
        // trigger never fires.
        registry.addOnce(Property.name, e -> seen.add("once"));
        Observer<Event> removedOnce = registry.addOnce(Property.name, e -> seen.add("removed"));
        registry.remove(Property.name, removedOnce);

        // The first trigger reaches "always" and "once", the trigger for other reaches no one, and
        // after "always" is removed the last trigger reaches no one either.
        registry.trigger(new Event(this, Property.name));
        registry.trigger(new Event(this, Property.other));
        registry.remove(Property.name, always);
        registry.trigger(new Event(this, Property.name));

        assertEquals(List.of("always", "once"), seen);
    }

    @Test
    void propertySetFiresOnItsBeanAndListenersStopWhenTornDown() {
        Model model = new Model();
        // A wrapper on model under the key other, starting at "x"; setting it fires the bean's
        // observer for that key as well as the listeners on the read-only view.
        BouleReadOnlyWrapperProperty<String> property = new BouleReadOnlyWrapperProperty<>(model, Property.other, "x");
        BouleReadOnlyProperty<String> readOnly = property.getReadOnlyProperty();
        List<String> seen = new ArrayList<>();
        model.addObserver(Property.other, e -> seen.add("bean:" + e.getNewValue()));
        TearDownable simple = readOnly.addSimpleListener(value -> seen.add("simple:" + value));
        readOnly.addListener((oldValue, newValue) -> seen.add(oldValue + ">" + newValue));

        // Listeners run in the order bean observer, simple listener, change listener.
        property.set("y");
        simple.tearDown();
        // Setting the same value "y" again still fires the bean observer and the change listener
        // ("y>y"), so equal values are not skipped; the simple listener is gone after its
        // tearDown.
        property.set("y");

        assertEquals("y", readOnly.get());
        assertEquals(List.of("bean:y", "simple:y", "x>y", "bean:y", "y>y"), seen);
    }

    @Test
    void booleanPropertyDefaultsToFalseAndFiresChanges() {
        Model model = new Model();
        // Built with no initial value, yet getValue must read false.
        BouleBooleanProperty property = new BouleBooleanProperty(model, Property.other);
        List<Object> seen = new ArrayList<>();
        property.getReadOnlyProperty().addSimpleListener(seen::add);

        assertFalse(property.getValue());
        property.setValue(true);

        assertTrue(property.getReadOnlyProperty().get());
        assertEquals(List.of(true), seen);
    }

    /**
     * A plain ArrayList that fires array events only through trigger; the test changes the list
     * first and then fires each event by hand.
     */
    static class Items extends ArrayList<String> implements BouleArray<String> {
        final ObserverRegistry<ArrayEvent<String>> registry = new ObserverRegistry<>("items");

        public Observer<ArrayEvent<String>> addArrayObserver(Observer<ArrayEvent<String>> observer) {
            return registry.add(ArrayEvent.Property.array, observer);
        }

        public void removeArrayObserver(Observer<ArrayEvent<String>> observer) {
            registry.remove(ArrayEvent.Property.array, observer);
        }

        public void trigger(ArrayEvent<String> event) {
            registry.trigger(event);
        }
    }

    @Test
    void arrayEventCarriesTheItemsAddedAtItsIndex() {
        Items items = new Items();
        items.addAll(List.of("a", "b"));
        List<String> added = new ArrayList<>();
        // Registered after "a" and "b" are in the list, so only the events fired below reach it.
        items.addArrayObserver(e -> e.toAddedIterable().forEach(added::add));

        items.addAll(1, List.of("x", "y"));
        // The list is now [a, x, y, b]; from index 1 the event's last count of 2 yields "x" and
        // "y" as added items.
        items.trigger(new ArrayEvent<>(items, 1, 0, 2));
        items.remove("a");
        items.add(0, "z");
        // After removing "a" and inserting "z" the list is [z, x, y, b]; index 0 with one added
        // item yields "z".
        items.trigger(new ArrayEvent<>(items, 0, 1, 1));

        assertEquals(List.of("x", "y", "z"), added);
    }
}
