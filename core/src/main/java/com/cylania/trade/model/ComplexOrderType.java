// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * One-cancels-other, one-triggers-other, one-triggers-OCO and pairs orders.
 */
public enum ComplexOrderType {
    OCO, OTO, OTOCO, PAIRS
}
