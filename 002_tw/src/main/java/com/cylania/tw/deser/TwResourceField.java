/*
 * Fills the shared identity fields of any TwResource while parsing: the id string and the
 * created-at and updated-at timestamps, each read under a fixed key. serialize writes nothing.
 */
package com.cylania.tw.deser;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwResource;

public class TwResourceField<T> implements TwField<T> {
    
    public static final String ID_KEY = "id";
    public static final String CREATED_AT = "created-at";
    public static final String UPDATED_AT = "updated-at";
    
    @Override
    public void serialize(final T source, final JsonObjectBuilder destination) {
    }
    
    @Override
    public void parse(final SourceHelper source, final T destination) {
        // Destinations that are not TwResource are left untouched, so this field can sit in any
        // schema without failing.
        if (!(destination instanceof TwResource)) {
            return;
        }
        
        final TwResource resource = (TwResource) destination;
        resource.setId(source.getString(ID_KEY));
        resource.setCreatedAt(source.getDateTime(CREATED_AT));
        resource.setUpdatedAt(source.getDateTime(UPDATED_AT));
    }
    
    @Override
    public String toString() {
        return "TwResourceField{}";
    }
}
