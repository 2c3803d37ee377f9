/*
 * Builds a position group from a source record by reading its id, name and underlying symbol. It
 * then links each listed position to the matching entry already held in the given account's
 * positions, wrapping that entry rather than creating a new one.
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

    public static PositionGroup parseWithAccount(SourceHelper source, Account account) {
        String id = source.get("id");
        Security underlying = TwSymbolUtil.INSTANCE.parse(source.get("underlying-symbol"));
        PositionGroup group = new PositionGroup(id, account, underlying);
        group.setName(source.get("name"));
        for (SourceHelper position : source.getChildren("positions")) {
            Security security = TwSymbolUtil.toSecurity(position.get("symbol"), position.get("instrument-type"));
            PositionEntry entry = account.getPosition().findPositionEntry(security);
            // Listed positions the account does not hold are skipped, so the group may end up with
            // fewer entries than the source lists, or with none.
            if (null != entry) {
                PositionEntryDelegated delegated = new PositionEntryDelegated(entry, group, true);
                group.getEntries().add(delegated);
            }
        }

        return group;
    }

}
