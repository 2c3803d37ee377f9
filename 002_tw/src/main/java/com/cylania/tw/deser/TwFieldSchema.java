/*
 * Fluent builder for the list of fields that describe how T is written and read. Each method wraps
 * a getter and setter pair in a field type from this package, adds it through the inherited add,
 * and returns the schema so calls can chain. The finished schema is what TwSchemaDeSer runs in
 * both directions.
 */
package com.cylania.tw.deser;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

import java.util.Date;
import java.util.function.BiConsumer;
import java.util.function.Function;

import tasty.deser.FieldSchema;

public class TwFieldSchema<T> extends FieldSchema<T, JsonObjectBuilder, SourceHelper, TwFieldSchema<T>> {
    
    /**
     * Static shorthand for the one-argument constructor, so a chain can start as
     * build(Foo.class).twResource().
     */
    public static <T> TwFieldSchema<T> build(final Class<T> clz) {
        return new TwFieldSchema<>(clz);
    }
    
    public TwFieldSchema(final Class<T> targetClass) {
        super(targetClass);
    }
    
    public TwFieldSchema(final Class<T> targetClass, final int fieldCount) {
        super(targetClass, fieldCount);
    }
    
    /**
     * Adds a keyless field that fills id, created-at and updated-at, but only when T is a
     * TwResource.
     */
    public TwFieldSchema<T> twResource() {
        return this.add(new TwResourceField<T>());
    }
    
    public <E extends Enum<E> & TwEnum> TwFieldSchema<T> twEnum(
            final String key,
            final Function<T, E> getter,
            final BiConsumer<T, E> setter,
            final TwEnumUtil.Mapping<E> mapping
    ) {
        // Delegates with a null defaultValue.
        return this.twEnum(key, getter, setter, mapping, null);
    }
    
    public <E extends Enum<E> & TwEnum> TwFieldSchema<T> twEnum(
            final String key,
            final Function<T, E> getter,
            final BiConsumer<T, E> setter,
            final TwEnumUtil.Mapping<E> mapping,
            final E defaultValue
    ) {
        return this.add(new TwEnumField<>(key, getter, setter, mapping, defaultValue));
    }
    
    /**
     * Use date for day-only values and dateTime for full timestamps; both leave null properties
     * out of the output.
     */
    public TwFieldSchema<T> date(final String key, final Function<T, Date> getter, final BiConsumer<T, Date> setter) {
        return this.add(new TwDateField<>(key, getter, setter));
    }
    
    public TwFieldSchema<T> dateTime(final String key, final Function<T, Date> getter, final BiConsumer<T, Date> setter) {
        return this.add(new TwDateTimeField<>(key, getter, setter));
    }
}
