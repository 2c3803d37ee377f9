// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.common.util;

import java.util.Collection;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isPresent(Collection<?> collection) {
        return null != collection && !collection.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return !isPresent(collection);
    }

    /**
     * The first element in iteration order, or null when there is none.
     */
    public static <T> T getFirst(Collection<T> collection) {
        return isPresent(collection) ? collection.iterator().next() : null;
    }
}
