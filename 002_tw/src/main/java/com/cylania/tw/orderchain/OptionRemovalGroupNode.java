/*
 * Order-chain node that holds option-removal entries in an ArrayProxyMap keyed by security. It is
 * built like the open-positions node, but with its own type tag.
 */
package com.cylania.tw.orderchain;

import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

public class OptionRemovalGroupNode extends OrderChainNode {
    public static final String TYPE = "option-removal-group";

    public static final KeyAccessor<Security, OptionRemovalGroupEntry> KEY_ACCESSOR = new KeyAccessor<Security, OptionRemovalGroupEntry>() {
        @Override
        public Security get(OptionRemovalGroupEntry object) {
            return object.getSecurity();
        }

        // Throws because the key comes from the entry's final security field; the map may read
        // keys but cannot change them.
        @Override
        public void set(OptionRemovalGroupEntry object, Security value) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * There is one map per node, created with the field and exposed by getEntries, so callers
     * change it in place.
     */
    private final ArrayProxyMap<Security, OptionRemovalGroupEntry> entries = new ArrayProxyMap<>(
            OptionRemovalGroupEntry.class,
            KEY_ACCESSOR,
            ArrayProxyMap.noCreator()
    );

    public OptionRemovalGroupNode(String id, Account account) {
        super(id, account);
    }

    public ArrayProxyMap<Security, OptionRemovalGroupEntry> getEntries() {
        return entries;
    }

}
