// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.ArrayProxy;

/**
 * A named group of an account's positions on one underlying.
 */
public class PositionGroup {
    private final String id;
    private final Account account;
    private final Security underlyingSecurity;
    private final ArrayProxy<PositionEntryDelegated> entries = new ArrayProxy<>();
    private String name;

    public PositionGroup(String id, Account account, Security underlyingSecurity) {
        this.id = id;
        this.account = account;
        this.underlyingSecurity = underlyingSecurity;
    }

    public String getId() {
        return id;
    }

    public Account getAccount() {
        return account;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public ArrayProxy<PositionEntryDelegated> getEntries() {
        return entries;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
