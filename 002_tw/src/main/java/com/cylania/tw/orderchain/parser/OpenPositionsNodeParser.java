/*
 * Keeps an open-positions node's entries in step with the source "entries" list, matching entries
 * by their security. update reuses an existing entry or adds a new one, and overwrites its
 * position type and quantity. It then drops entries whose security no longer appears and sorts the
 * rest with SecurityComparators. create only sets the id and account.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.SecurityComparators;
import com.cylania.tw.orderchain.OpenPositionsEntry;
import com.cylania.tw.orderchain.OpenPositionsNode;
import com.cylania.util.ArrayProxyMap;

import java.util.HashSet;
import java.util.Set;

public enum OpenPositionsNodeParser {
    $;

    public static OpenPositionsNode create(final Account account, final SourceHelper source) {
        return new OpenPositionsNode(Util.getId(source), account);
    }

    public static OpenPositionsNode update(final OpenPositionsNode node, final SourceHelper source) {
        final ArrayProxyMap<Security, OpenPositionsEntry> positionEntries = node.getPositionsNodeEntries();
        // Starts as every current key, and each security seen in the source is struck off, so
        // whatever is left is stale. For example, current {A, B} with source [B, C] removes A.
        final Set<Security> toRemove = new HashSet<>(positionEntries.keySet());
        for (SourceHelper entryHelper : source.getChildren("entries")) {
            final Security security = Util.getInstrument(entryHelper);
            toRemove.remove(security);
            OpenPositionsEntry positionEntry = positionEntries.findByKey(security);
            if (null == positionEntry) {
                positionEntry = new OpenPositionsEntry(security);
                positionEntries.add(positionEntry);
            }
            positionEntry.setPositionType(PositionType.parse(entryHelper.get("quantity-type")));
            // Both fields are refreshed on existing entries too, unlike
            // OptionRemovalGroupNodeParser, which sets the quantity only on new entries.
            positionEntry.setQuantity(entryHelper.getQuantity("quantity"));
        }
        positionEntries.removeByKeys(toRemove);
        SecurityComparators.sort(positionEntries);
        return node;
    }

}
