// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.RequestState;

/**
 * The open positions of an account: stocks and other underlyings, options, and bonds.
 */
public class Position extends RequestState {
    private final Account account;
    private final PositionEntries stocks = new PositionEntries(type -> type.isUnderlyingLike() && !type.isBond());
    private final PositionEntries options = new PositionEntries(AssetType::isOptionLike);
    private final PositionEntries bonds = new PositionEntries(AssetType::isBond);

    public Position(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public PositionEntries getStocks() {
        return stocks;
    }

    public PositionEntries getOptions() {
        return options;
    }

    public PositionEntries getBonds() {
        return bonds;
    }

    /**
     * The entry held for the security, or null.
     */
    public PositionEntry findPositionEntry(Security security) {
        for (PositionEntries entries : new PositionEntries[] {stocks, options, bonds}) {
            PositionEntry entry = entries.findByKey(security);
            if (null != entry) {
                return entry;
            }
        }
        return null;
    }
}
