// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.common.util;

import java.util.Arrays;

public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * True for an array with at least one element.
     */
    public static <T> boolean isPresent(T[] array) {
        return null != array && array.length > 0;
    }

    /**
     * A new array: the elements of first, then those of second.
     */
    public static <T> T[] append(T[] first, T[] second) {
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
