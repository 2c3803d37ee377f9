// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

/**
 * Turns a response body into the value handed to the caller. Throws a RuntimeException for a body
 * it cannot read.
 */
public interface ResponseConverter<T> {
    T convert(String body);
}
