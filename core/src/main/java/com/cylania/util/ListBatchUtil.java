// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.util.ArrayList;
import java.util.List;

public final class ListBatchUtil {

    private ListBatchUtil() {
    }

    /**
     * The list cut, in order, into batches of batchSize items (the last may be shorter).
     */
    public static <T> List<List<T>> intoBatches(List<T> list, int batchSize) {
        List<List<T>> batches = new ArrayList<>();
        for (int from = 0; from < list.size(); from += batchSize) {
            batches.add(new ArrayList<>(list.subList(from, Math.min(list.size(), from + batchSize))));
        }
        return batches;
    }
}
