/*
 * Builds a PositionGroup from a record's id, underlying symbol and name, then links each listed
 * position to the account's existing entry for that security. Positions not found in the account
 * are skipped, and an IllegalArgumentException from the lookup is swallowed. As a result, a group
 * can hold fewer entries than the record lists.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.PositionEntry;
import com.cylania.trade.model.PositionEntryDelegated;
import com.cylania.trade.model.PositionGroup;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

public class TwPositionGroupParser {
    public static PositionGroup parseWithAccount(final SourceHelper child, final Account account) {
        final String id = child.get("id");
        final Security underlying = TwSymbolUtil.INSTANCE.parse(child.get("underlying-symbol"));
        final PositionGroup group = new PositionGroup(id, account, underlying);
        group.setName(child.get("name"));
        for (final SourceHelper childPos : child.getChildren("positions")) {
            final Security security = TwSymbolUtil.toSecurity(childPos.get("symbol"), childPos.get("instrument-type"));
            // Link the group to the account's existing position entry for this security
            try {
                final PositionEntry entry = account.getPosition().findPositionEntry(security);
                if (null != entry) {
                    // The group receives a new PositionEntryDelegated built around the account's
                    // own entry and this group, not a separately parsed entry.
                    final PositionEntryDelegated delegated = new PositionEntryDelegated(entry, group, true);
                    group.getEntries().add(delegated);
                }
            } catch (IllegalArgumentException ignored) {
                // No matching security, it's okay if the position doesn't exist.
            }
        }
        return group;
    }
}
