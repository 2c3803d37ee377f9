// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * The role of an order inside a complex order.
 */
public enum ComplexOrderTypeTag {
    order, triggerOrder, oco1Order, oco2Order, oco3Order
}
