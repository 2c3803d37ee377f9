// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * What happens to an order when its conditions are met.
 */
public enum ConditionalOrderAction {
    route, cancel
}
