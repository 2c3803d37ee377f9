// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.deser;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The ordered fields of a T, built by chaining. Typed fields write a non-null value under their
 * key and skip a null one; on parse they always call the setter with what the source holds
 * (null, 0 or false when the key is absent).
 */
public class FieldSchema<T, B extends JsonObjectBuilder, S extends SourceHelper, SELF extends FieldSchema<T, B, S, SELF>> {
    private final Class<T> targetClass;
    private final List<Field<? super T, B, S>> fields;

    public FieldSchema(Class<T> targetClass) {
        this(targetClass, 10);
    }

    public FieldSchema(Class<T> targetClass, int fieldCount) {
        this.targetClass = targetClass;
        this.fields = new ArrayList<>(fieldCount);
    }

    public Class<T> getTargetClass() {
        return targetClass;
    }

    public List<Field<? super T, B, S>> getFields() {
        return fields;
    }

    @SuppressWarnings("unchecked")
    public SELF add(Field<? super T, B, S> field) {
        fields.add(field);
        return (SELF) this;
    }

    public SELF string(String key, Function<T, String> getter, BiConsumer<T, String> setter) {
        return value(key, getter, setter, SourceHelper::getString);
    }

    public SELF integer(String key, Function<T, Integer> getter, BiConsumer<T, Integer> setter) {
        return value(key, getter, setter, SourceHelper::getInt);
    }

    public SELF doubleD(String key, Function<T, Double> getter, BiConsumer<T, Double> setter) {
        return value(key, getter, setter, SourceHelper::getDouble);
    }

    public SELF booleanB(String key, Function<T, Boolean> getter, BiConsumer<T, Boolean> setter) {
        return value(key, getter, setter, SourceHelper::getBoolean);
    }

    public SELF bigDecimal(String key, Function<T, BigDecimal> getter, BiConsumer<T, BigDecimal> setter) {
        return value(key, getter, setter, SourceHelper::getBigDecimal);
    }

    /**
     * An object under key, written and read by deSer. creator makes the instance to parse into; an
     * absent object sets null.
     */
    public <F> SELF nested(String key, Function<T, F> getter, BiConsumer<T, F> setter,
                           Function<S, F> creator, SchemaDeSer<F, B, S, ?> deSer) {
        return add(new BaseObjectField<T, F, B, S>(key, getter, setter) {
            @Override
            @SuppressWarnings("unchecked")
            public void serialize(T source, B destination) {
                F value = getter.apply(source);
                if (value != null) {
                    deSer.serialize(value, (B) destination.createNestedObject(key));
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void parse(S source, T destination) {
                S child = (S) source.getChild(key);
                F value = child == null ? null : creator.apply(child);
                if (value != null) {
                    deSer.parse(value, child);
                }
                setter.accept(destination, value);
            }
        });
    }

    private <F> SELF value(String key, Function<T, F> getter, BiConsumer<T, F> setter,
                           BiFunction<SourceHelper, String, F> reader) {
        return add(new BaseObjectField<T, F, B, S>(key, getter, setter) {
            @Override
            public void serialize(T source, B destination) {
                F value = getter.apply(source);
                if (value != null) {
                    destination.put(key, value);
                }
            }

            @Override
            public void parse(S source, T destination) {
                setter.accept(destination, reader.apply(source, key));
            }
        });
    }
}
