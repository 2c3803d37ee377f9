// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.ArrayProxyMap;

/**
 * Transactions keyed by id.
 */
public class Transactions extends ArrayProxyMap<String, Transaction> {

    public Transactions() {
        super(Transaction.class, Transaction.KEY_ACCESSOR, ArrayProxyMap.noCreator());
    }
}
