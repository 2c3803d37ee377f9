// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.common.util;

import java.util.function.Consumer;
import java.util.function.Function;

public final class NullSafeUtil {

    private NullSafeUtil() {
    }

    public static <T> T orDefault(T value, T defaultValue) {
        return null != value ? value : defaultValue;
    }

    /**
     * fn of value, or null when value is null.
     */
    public static <T, R> R apply(T value, Function<? super T, ? extends R> fn) {
        return null != value ? fn.apply(value) : null;
    }

    /**
     * fn of value, or defaultValue when value is null.
     */
    public static <T, R> R apply(T value, R defaultValue, Function<? super T, ? extends R> fn) {
        return null != value ? fn.apply(value) : defaultValue;
    }

    /**
     * Hands value to action unless it is null.
     */
    public static <T> void accept(T value, Consumer<? super T> action) {
        if (null != value) {
            action.accept(value);
        }
    }
}
