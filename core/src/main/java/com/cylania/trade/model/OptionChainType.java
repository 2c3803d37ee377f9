// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * The kind of an option chain: the standard chain, the non-standard (adjusted) chains and the mini
 * chains, numbered as the server numbers them.
 */
public enum OptionChainType {
    STANDARD, NS1, NS2, NS3, NS4, NS5, NS6, MINI7, MINI8, MINI9
}
