// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.preference.deser;

import com.cylania.mapping.SourceHelper;
import com.cylania.preference.model.Path;

import java.util.Optional;
import java.util.function.BiFunction;

/**
 * Reads stored preferences by path; anything missing comes back empty.
 */
public class OptionalSourceHelper {
    private final SourceHelper source;

    public OptionalSourceHelper(SourceHelper source) {
        this.source = source;
    }

    /**
     * The name looked up in the source for a name of a path.
     */
    protected String getName(String name) {
        return name;
    }

    protected OptionalSourceHelper createSourceHelper(SourceHelper child) {
        return new OptionalSourceHelper(child);
    }

    public Optional<OptionalSourceHelper> getChild(String name) {
        return Optional.ofNullable(source.getChild(getName(name))).map(this::createSourceHelper);
    }

    /**
     * The value at key, read with reader from the object of key's parent.
     */
    public <T> Optional<T> get(Path key, BiFunction<SourceHelper, String, T> reader) {
        Optional<OptionalSourceHelper> holder = key.parent() == null ? Optional.of(this) : find(key.parent());
        return holder.filter(helper -> helper.source.hasField(helper.getName(key.name())))
                .map(helper -> reader.apply(helper.source, helper.getName(key.name())));
    }

    private Optional<OptionalSourceHelper> find(Path path) {
        return path.parent() == null ? getChild(path.name()) : find(path.parent()).flatMap(p -> p.getChild(path.name()));
    }
}
