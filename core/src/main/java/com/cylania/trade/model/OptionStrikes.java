// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.ArrayList;

/**
 * The strikes of one expiration, sorted by strike price once parsed.
 */
public class OptionStrikes extends ArrayList<OptionStrike> {

    public OptionStrikes(int capacity) {
        super(capacity);
    }
}
