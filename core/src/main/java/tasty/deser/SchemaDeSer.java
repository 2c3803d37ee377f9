// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.deser;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Serializes and parses a T field by field, in the order of its schema.
 */
public class SchemaDeSer<T, B extends JsonObjectBuilder, S extends SourceHelper, SCHEMA extends FieldSchema<T, B, S, SCHEMA>>
        implements Parser<T, S> {
    private final Class<T> targetClass;
    private final Function<S, T> instanceSupplier;
    private final List<Field<? super T, B, S>> fields;

    public SchemaDeSer(Supplier<T> instanceSupplier, SCHEMA schema) {
        this(schema.getTargetClass(), source -> instanceSupplier.get(), schema.getFields());
    }

    public SchemaDeSer(Function<S, T> instanceSupplier, SCHEMA schema) {
        this(schema.getTargetClass(), instanceSupplier, schema.getFields());
    }

    public SchemaDeSer(Class<T> targetClass, Function<S, T> instanceSupplier, List<Field<? super T, B, S>> fields) {
        this.targetClass = targetClass;
        this.instanceSupplier = instanceSupplier;
        this.fields = fields;
    }

    public Class<T> getTargetClass() {
        return targetClass;
    }

    /**
     * A new instance for source, not yet filled.
     */
    public T createTarget(S source) {
        return instanceSupplier.apply(source);
    }

    @Override
    public void parse(T target, S source) {
        for (Field<? super T, B, S> field : fields) {
            field.parse(source, target);
        }
    }

    /**
     * A new instance filled from source.
     */
    public T parse(S source) {
        T target = createTarget(source);
        parse(target, source);
        return target;
    }

    public void serialize(T target, B builder) {
        for (Field<? super T, B, S> field : fields) {
            field.serialize(target, builder);
        }
    }
}
