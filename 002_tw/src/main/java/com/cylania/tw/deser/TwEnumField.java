/*
 * Maps an enum property of T to its display name. serialize writes getDisplayName under the key,
 * and parse turns the raw string back into a constant through a TwEnumUtil.Mapping.
 */
package com.cylania.tw.deser;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

import java.util.function.BiConsumer;
import java.util.function.Function;

import tasty.common.util.StringUtil;

public class TwEnumField<T, E extends Enum<E> & TwEnum> extends TwBaseObjectField<T, E> {
    
    /**
     * Display-name lookup used by parse; it throws IllegalStateException for any name it does not
     * know.
     */
    private final TwEnumUtil.Mapping<E> mapping;
    private final E defaultValue;
    
    public TwEnumField(
            final String key,
            final Function<T, E> getter,
            final BiConsumer<T, E> setter,
            final TwEnumUtil.Mapping<E> mapping,
            final E defaultValue
    ) {
        super(key, getter, setter);
        this.mapping = mapping;
        this.defaultValue = defaultValue;
    }
    
    @Override
    public void serialize(final T source, final JsonObjectBuilder destination) {
        final E value = this.getter.apply(source);
        if (null == value) {
            // A null property writes nothing, so the key is absent from the output.
            return;
        }
        
        destination.add(this.key, value.getDisplayName());
    }
    
    @Override
    public void parse(final SourceHelper source, final T destination) {
        final String raw = source.getString(this.key);
        // A value that is not present returns before the setter, so destination keeps whatever
        // value it already had.
        if (!StringUtil.isPresent(raw)) {
            return;
        }
        
        // A present string that matches no display name makes the mapping throw
        // IllegalStateException.
        final E value = this.mapping.parse(raw, this.defaultValue);
        this.setter.accept(destination, value);
    }
}
