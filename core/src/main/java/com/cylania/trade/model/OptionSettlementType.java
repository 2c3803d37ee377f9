// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * Whether an option settles on the morning (AM) or the closing (PM) price.
 */
public enum OptionSettlementType {
    AM, PM
}
