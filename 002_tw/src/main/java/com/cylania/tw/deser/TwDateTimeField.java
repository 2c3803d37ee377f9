/*
 * Maps one Date property of T to a full ISO date-time string under its key: serialize formats it
 * through DateTimeUtil, and parse reads it back through SourceHelper.getDateTime.
 */
package com.cylania.tw.deser;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.util.DateTimeUtil;

import java.util.Date;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class TwDateTimeField<T> extends TwBaseObjectField<T, Date> {
    
    public TwDateTimeField(final String key, final Function<T, Date> getter, final BiConsumer<T, Date> setter) {
        super(key, getter, setter);
    }
    
    @Override
    public void serialize(final T source, final JsonObjectBuilder destination) {
        final Date value = this.getter.apply(source);
        // A null property writes nothing, so the key is left out of the JSON rather than written
        // as null.
        if (null == value) {
            return;
        }
        
        destination.add(this.key, DateTimeUtil.formatIsoDateTime(value));
    }
    
    @Override
    public void parse(final SourceHelper source, final T destination) {
        // There is no null check here: the setter receives whatever getDateTime returns for the
        // key.
        final Date value = source.getDateTime(this.key);
        this.setter.accept(destination, value);
    }
}
