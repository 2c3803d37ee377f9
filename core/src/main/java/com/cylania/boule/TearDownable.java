// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * Something that can be stopped and let go of, such as a registered listener.
 */
@FunctionalInterface
public interface TearDownable {

    void tearDown();
}
