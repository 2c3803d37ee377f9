// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ImmutableList {

    private ImmutableList() {
    }

    /**
     * An unmodifiable list of the elements, in order.
     */
    @SafeVarargs
    public static <E> List<E> of(E... elements) {
        return Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }
}
