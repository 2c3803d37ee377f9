// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public final class LambdaUtil {

    private LambdaUtil() {
    }

    /**
     * Collects into an ArrayList made with the given capacity.
     */
    public static <T> Collector<T, ?, List<T>> toArrayList(int capacity) {
        return Collectors.toCollection(() -> new ArrayList<>(capacity));
    }

    /**
     * Collects into an ArrayList sized for the elements of source.
     */
    public static <T> Collector<T, ?, List<T>> toArrayList(Collection<?> source) {
        return toArrayList(source.size());
    }
}
