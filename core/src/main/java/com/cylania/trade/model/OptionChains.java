// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.ArrayList;

/**
 * Option chains related to one chain, in the order given.
 */
public class OptionChains extends ArrayList<OptionChain> {

    public OptionChains(int capacity) {
        super(capacity);
    }
}
