// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.json;

/**
 * A request body under construction; toJson gives its text.
 */
public interface JsonBuilder {
    String toJson();
}
