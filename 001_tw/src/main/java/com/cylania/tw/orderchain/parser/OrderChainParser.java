/*
 * Refreshes an existing OrderChain from a source object. The "lite-nodes" children are synced into
 * the chain's node map by key, and every node gets the chain's underlying security. The nodes are
 * then sorted newest first, and computed-data is parsed inside a property-change block. syncOps
 * supplies the key, update and create steps to ArrayProxyMapSyncUtil, and creating a node looks up
 * its account in the injected TradeSession.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.boule.DeferredBlock;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.TradeSession;
import com.cylania.tw.orderchain.ComputedData;
import com.cylania.tw.orderchain.OrderChain;
import com.cylania.tw.orderchain.OrderChainNode;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.ArrayProxyMapSyncUtil;
import com.cylania.util.RequestStateParser;

import dagger.Reusable;

import java.util.Date;

import javax.inject.Inject;

@Reusable
public class OrderChainParser implements RequestStateParser<OrderChain, SourceHelper> {

    /**
     * Sync callbacks: nodes are keyed by the source's "id", existing nodes are updated in place
     * through AbstractChainNodeParser.update, and missing ones are built by
     * AbstractChainNodeParser.create.
     */
    private final ArrayProxyMapSyncUtil.SyncOps<String, OrderChainNode, SourceHelper> syncOps
            = new ArrayProxyMapSyncUtil.SyncOps<String, OrderChainNode, SourceHelper>() {
        @Override
        public String getInputKey(SourceHelper input) {
            return Util.getId(input);
        }
        @Override
        public void updateEntry(SourceHelper input, OrderChainNode entry) {
            AbstractChainNodeParser.update(input, entry);
        }
        @Override
        public OrderChainNode createEntry(String key,
                ArrayProxyMap<String, OrderChainNode> entries, SourceHelper input) {
            // The account is resolved per node from that node's own account-number field, not from
            // the chain.
            Account account = getAccount(Util.getAccountNumber(input));
            return AbstractChainNodeParser.create(account, input);
        }
    };
    private final TradeSession tradeSession;

    @Inject
    public OrderChainParser(TradeSession tradeSession) {
        this.tradeSession = tradeSession;
    }

    private Account getAccount(String accountNumber) {
        return tradeSession.getAccounts().findByKey(accountNumber);
    }

    @Override
    public void parse(OrderChain target, SourceHelper source) {
        Iterable<SourceHelper> sourceNodes = source.getChildren("lite-nodes");
        // Syncing must come first so the security assignment and the sort below cover newly
        // created nodes too.
        ArrayProxyMapSyncUtil.syncInputsToMap(target.getNodes(), sourceNodes, syncOps);

        // assign security to nodes
        for (OrderChainNode orderChainNode : target.getNodes())
            orderChainNode.setUnderlyingSecurity(target.getUnderlyingSecurity());

        // sort nodes in desc order
        target.getNodes().sort((o, o2) -> {
            Date leftDt = o.getOccurredAt();
            Date rightDt = o2.getOccurredAt();
            // A null occurredAt on the left sorts before any dated node and ties with another
            // null, so undated nodes end up first. For example, times t1 < t2 plus one null give
            // the order null, t2, t1.
            if (null == leftDt)
                return null == rightDt ? 0 : -1;
            if (null == rightDt)
                return 1;
            // The arguments are reversed so that later times come first.
            return rightDt.compareTo(leftDt);
        });

        // retrieve computed data (block for change events)
        DeferredBlock block = target.beginPropertyChanges();
        try {
            parseComputedData(target.getComputedData(), source.getChild("computed-data"),
                              target.getUnderlyingSecurity());
        } finally {
            block.close();
        }
    }

    /**
     * Util first sets the looked-up notional multiplier and scales the costs by it. The check just
     * below then replaces the multiplier with the reported value whenever that field is present.
     */
    private void parseComputedData(ComputedData target, SourceHelper source, Security underlyingSecurity) {
        Util.parseOrderChainStatistics(target, source, underlyingSecurity);
        if (source.hasField("notional-multiplier"))
            target.setNotionalMultiplier(source.getQuantity("notional-multiplier"));
        target.setOpen(source.getBoolean("open"));
        target.setUpdatedAt(source.getDateTime("updated-at"));
        target.setWinnerRealizedAndClosed(source.getBoolean("winner-realized-and-closed"));
        target.setWinnerRealized(source.getBoolean("winner-realized"));
        target.setWinnerRealizedWithFees(source.getBoolean("winner-realized-with-fees"));
        // The roll count and days-to-expiration are read as ints, and the duration as a long.
        target.setRollCount(source.getInt("roll-count"));
        target.setOpenedAt(source.getDateTime("opened-at"));
        target.setClosedAt(source.getDateTime("closed-at"));
        target.setLastOccurredAt(source.getDateTime("last-occurred-at"));
        target.setStartedAtDaysToExpiration(source.getInt("started-at-days-to-expiration"));
        target.setDuration(source.getLong("duration"));
        // Opening and closing costs each pair an amount with its own effect field, as the
        // statistics costs do.
        target.setTotalOpeningCost(TwCostUtil.parseCost(source, "total-opening-cost", "total-opening-cost-effect"));
        target.setTotalClosingCost(TwCostUtil.parseCost(source, "total-closing-cost", "total-closing-cost-effect"));
        target.setFeesMissing(source.getBoolean("fees-missing"));
    }
}
