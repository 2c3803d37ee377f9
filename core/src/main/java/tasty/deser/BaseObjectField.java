// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.deser;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A field that moves one value of type F, read with getter and written with setter, under key.
 */
public abstract class BaseObjectField<T, F, B, S> implements Field<T, B, S> {
    protected final String key;
    protected final Function<T, F> getter;
    protected final BiConsumer<T, F> setter;

    protected BaseObjectField(String key, Function<T, F> getter, BiConsumer<T, F> setter) {
        this.key = key;
        this.getter = getter;
        this.setter = setter;
    }
}
