// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import com.cylania.mapping.SourceHelper;

/**
 * A RequestStateParser that reads its target from a SourceHelper.
 */
public interface RequestStateModelParser<T> extends RequestStateParser<T, SourceHelper> {
}
