/*
 * Syncs an option-removal-group node's entries with the source "transactions" list, keyed by
 * security. A new security gets an entry built from the parsed action and quantity. Securities
 * missing from the source are removed, and the remaining entries are sorted with
 * SecurityComparators.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.SecurityComparators;
import com.cylania.tw.orderchain.OptionRemovalGroupEntry;
import com.cylania.tw.orderchain.OptionRemovalGroupNode;
import com.cylania.tw.util.TwActionUtil;
import com.cylania.util.ArrayProxyMap;

import java.util.HashSet;
import java.util.Set;

public enum OptionRemovalGroupNodeParser {
    $;

    public static OptionRemovalGroupNode create(final Account account, final SourceHelper source) {
        return new OptionRemovalGroupNode(Util.getId(source), account);
    }

    public static OptionRemovalGroupNode update(final OptionRemovalGroupNode node, final SourceHelper source) {
        final ArrayProxyMap<Security, OptionRemovalGroupEntry> entries = node.getEntries();
        // The keys are copied before the loop, so striking them off never touches the map itself;
        // the leftovers are the securities absent from the source.
        final Set<Security> toRemove = new HashSet<>(entries.keySet());
        for (SourceHelper transactionHelper : source.getChildren("transactions")) {
            final Security security = Util.getInstrument(transactionHelper);
            toRemove.remove(security);
            OptionRemovalGroupEntry entry = entries.findByKey(security);
            // Action and quantity are read only when the entry is created. An existing entry, or a
            // repeated security later in the same list, keeps the values it already has.
            if (null == entry) {
                final Action action = TwActionUtil.parse(transactionHelper.getString("action"));
                entry = new OptionRemovalGroupEntry(security, action);
                entry.setQuantity(transactionHelper.getQuantity("quantity"));
                entries.add(entry);
            }
        }
        entries.removeByKeys(toRemove);
        SecurityComparators.sort(entries);
        return node;
    }

}
