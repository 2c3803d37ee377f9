// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Checks a keyed list whose key is element 0 of each array, read and written through FIRST: an
 * item whose key is already present replaces the old one in its slot, a missing key is created
 * through the factory, and changes are reported to array observers.
 */
class ArrayProxyMapTest {

    private static final KeyAccessor<String, String[]> FIRST = new KeyAccessor<String, String[]>() {
        @Override
        public String get(String[] object) {
            return object[0];
        }

        @Override
        public void set(String[] object, String value) {
            object[0] = value;
        }
    };

    @Test
    void keepsOneItemPerKeyAndReportsEachChange() {
        ArrayProxyMap<String, String[]> map = new ArrayProxyMap<>(String[].class, FIRST, key -> new String[]{key, "new"});
        List<String> events = new ArrayList<>();
        // An event with any added item is logged as "added", else "removed"; four adds are
        // expected, and removing "a" with the absent "x" gives one removed event.
        map.addArrayObserver(event -> events.add(event.toAddedIterable().iterator().hasNext() ? "added" : "removed"));

        String[] a = map.findByKeyElseCreate("a");
        map.add(new String[]{"b", "1"});
        String[] b2 = {"b", "2"};
        map.addAll(List.of(b2, new String[]{"c", "3"}));
        assertEquals(3, map.size());
        assertSame(b2, map.findByKey("b"));
        // b2 took the slot of the first "b", index 1, rather than being appended.
        assertSame(b2, map.get(1));
        assertSame(a, map.findByKeyElseCreate("a"));

        map.removeByKeys(List.of("a", "x"));
        assertNull(map.findByKey("a"));
        assertEquals(List.of("b", "c"), new ArrayList<>(map.keySet()).stream().sorted().toList());
        assertEquals(List.of("added", "added", "added", "added", "removed"), events);
        // With noCreator a missing key gives null instead of a new item.
        assertNull(new ArrayProxyMap<>(String[].class, FIRST, ArrayProxyMap.noCreator()).findByKeyElseCreate("z"));
    }
}
