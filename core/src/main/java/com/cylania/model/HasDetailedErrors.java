// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

/**
 * A request target that keeps the full error a failed request returned, not just its message.
 */
public interface HasDetailedErrors {
    void setErrorContainer(ErrorContainer errorContainer);
}
