// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * The quote value a condition watches; nat is the natural price.
 */
public enum ConditionalOrderIndicator {
    bid, ask, mid, last, nat
}
