// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * How easily a stock can be borrowed for shorting.
 */
public enum Lendability {
    EASY_TO_BORROW, LOCATE_REQUIRED, PREBORROW
}
