// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * Names an observable property or event; callers declare their keys as enums.
 */
public interface Key {
}
