package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;

/**
 * A parser that reads a failed response into its target itself: the data such a response may
 * still carry, then the error.
 */
public interface TwHandlesErrorResponseParser<T> {
    void parseError(T target, SourceHelper response);
}
