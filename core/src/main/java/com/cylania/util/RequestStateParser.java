// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

/**
 * Fills a target T from a source S, e.g. a model from a response.
 */
@FunctionalInterface
public interface RequestStateParser<T, S> {

    void parse(T target, S source);
}
