/*
 * Order-chain node that keeps its open-position entries in an ArrayProxyMap keyed by each entry's
 * security, with the id and account passed to the OrderChainNode base.
 */
package com.cylania.tw.orderchain;

import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

public class OpenPositionsNode extends OrderChainNode {

    public static final KeyAccessor<Security, OpenPositionsEntry> KEY_ACCESSOR = new KeyAccessor<Security, OpenPositionsEntry>() {
        @Override
        public Security get(OpenPositionsEntry object) {
            return object.getSecurity();
        }

        // Keys are read from the entry and are never reassigned through the map; an entry's
        // security is final, so this setter throws.
        @Override
        public void set(OpenPositionsEntry object, Security value) {
            throw new UnsupportedOperationException();
        }
    };
    public static final String TYPE = "open-positions";

    private final ArrayProxyMap<Security, OpenPositionsEntry> positionEntries = new ArrayProxyMap<>(
            OpenPositionsEntry.class,
            KEY_ACCESSOR,
            ArrayProxyMap.noCreator()
    );

    public OpenPositionsNode(String id, Account account) {
        super(id, account);
    }

    public ArrayProxyMap<Security, OpenPositionsEntry> getPositionsNodeEntries() {
        return positionEntries;
    }

}
