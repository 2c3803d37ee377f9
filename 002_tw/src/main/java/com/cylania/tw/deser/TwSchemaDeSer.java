/*
 * Runs a TwFieldSchema in both directions for T and also serves as a RequestStateParser, so
 * request results can be parsed straight into T. The constructors differ in how the target
 * instance is made: from a plain Supplier, or from a function that is given the SourceHelper being
 * parsed.
 */
package com.cylania.tw.deser;

import com.cylania.json.JsonBuilder;
import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.util.RequestStateParser;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import tasty.deser.Field;
import tasty.deser.SchemaDeSer;

public class TwSchemaDeSer<T> extends SchemaDeSer<T, JsonObjectBuilder, SourceHelper, TwFieldSchema<T>> implements RequestStateParser<T, SourceHelper> {
    
    public TwSchemaDeSer(final Supplier<T> instanceSupplier, final TwFieldSchema<T> schema) {
        super(instanceSupplier, schema);
    }
    
    public TwSchemaDeSer(final Function<SourceHelper, T> instanceSupplier, final TwFieldSchema<T> schema) {
        super(instanceSupplier, schema);
    }
    
    public TwSchemaDeSer(
            final Class<T> targetClass,
            final Function<SourceHelper, T> instanceSupplier,
            final List<Field<? super T, JsonObjectBuilder, SourceHelper>> fields
    ) {
        super(targetClass, instanceSupplier, fields);
    }
    
    /**
     * Creates a new object builder from the factory, fills it through the inherited serialize, and
     * returns that builder.
     */
    public JsonBuilder serialize(final T target, final JsonBuilderFactory builderFactory) {
        final JsonObjectBuilder json = builderFactory.createObject();
        this.serialize(target, json);
        return json;
    }
    
    /**
     * The returned function parses each SourceHelper into the one given instance and returns that
     * same object, so repeated calls update it in place instead of making new ones.
     */
    public Function<SourceHelper, T> toUpdater(final T instance) {
        return helper -> {
            this.parse(instance, helper);
            return instance;
        };
    }
}
