// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.common.util;

import java.util.List;

public final class ListUtil {

    private ListUtil() {
    }

    /**
     * The last element, or null for a null or empty list.
     */
    public static <T> T getLast(List<T> list) {
        return null == list || list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
