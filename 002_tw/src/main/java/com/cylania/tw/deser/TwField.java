/*
 * Field contract fixed to JsonObjectBuilder for serialize and SourceHelper for parse.
 */
package com.cylania.tw.deser;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;

import tasty.deser.Field;

public interface TwField<T> extends Field<T, JsonObjectBuilder, SourceHelper> {
}
