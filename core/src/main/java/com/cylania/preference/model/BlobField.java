// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.preference.model;

import com.cylania.mapping.SourceHelper;

/**
 * A preference kept as one blob of text, stored on its own under its key's name.
 */
public class BlobField extends Field<String> {
    public BlobField(Path key, String defaultValue) {
        super(key, defaultValue, SourceHelper::getString);
    }
}
