// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.preference.model;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleProperty;
import com.cylania.boule.Key;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.mapping.SourceHelper;
import com.cylania.preference.deser.FlatSourceBuilder;
import com.cylania.preference.deser.OptionalSourceHelper;

import java.util.function.BiFunction;

/**
 * One stored preference: its value starts at the default, set changes it and marks it for saving,
 * parseState takes the stored value when the source holds one.
 */
public class Field<T> extends BouleObject {
    public enum Property implements Key {
        value
    }

    private final Path key;
    private final BiFunction<SourceHelper, String, T> reader;
    private final BouleProperty<T> value;

    /**
     * reader reads the value from the object holding it, under the given name.
     */
    public Field(Path key, T defaultValue, BiFunction<SourceHelper, String, T> reader) {
        this.key = key;
        this.reader = reader;
        this.value = new BouleProperty<>(this, Property.value, defaultValue);
    }

    public Path getKey() {
        return key;
    }

    public T get() {
        return value.get();
    }

    public void set(T newValue) {
        value.set(newValue);
    }

    public ReadOnlyProperty<T> valueProperty() {
        return value.getReadOnlyProperty();
    }

    public void serializeState(FlatSourceBuilder builder) {
        builder.put(key, value.get());
    }

    /**
     * Leaves the value as it is when the source does not hold this preference.
     */
    public void parseState(OptionalSourceHelper source) {
        source.get(key, reader).ifPresent(value::set);
    }
}
