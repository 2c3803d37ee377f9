/*
 * Binds the generic key, getter and setter field base to JsonObjectBuilder as the serialize output
 * and SourceHelper as the parse input.
 */
package com.cylania.tw.deser;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;

import java.util.function.BiConsumer;
import java.util.function.Function;

import tasty.deser.BaseObjectField;

public abstract class TwBaseObjectField<T, F> extends BaseObjectField<T, F, JsonObjectBuilder, SourceHelper> {
    
    protected TwBaseObjectField(final String key, final Function<T, F> getter, final BiConsumer<T, F> setter) {
        super(key, getter, setter);
    }
}
