// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.ArrayList;

/**
 * The expirations of a chain, sorted by date once parsed.
 */
public class OptionExpirations extends ArrayList<OptionExpiration> {

    public OptionExpirations() {
    }
}
