// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

/**
 * What a symbol search looks through.
 */
public enum SymbolSearchFilter {
    ALL,
    FOREX
}
