package com.cylania.tw.model;

import com.cylania.trade.model.Security;
import com.cylania.trade.model.Transaction;

/**
 * A transaction read from the account history; the security is null for transactions without a
 * symbol.
 */
public class TwTransaction extends Transaction {

    public TwTransaction(String id) {
        this(id, null);
    }

    public TwTransaction(String id, Security security) {
        super(id, security);
    }
}
