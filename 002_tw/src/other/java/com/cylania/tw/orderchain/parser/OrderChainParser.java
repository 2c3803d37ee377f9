/*
 * Refreshes an OrderChain from source data. parse syncs the "lite-nodes" children into the chain's
 * node map by id through ArrayProxyMapSyncUtil. The sync callbacks create nodes through
 * AbstractChainNodeParser, with the account looked up in the TradeSession, and update existing
 * nodes the same way. parse then copies the chain's underlying security to every node, sorts the
 * nodes, and finally reads the computed-data block inside a property-change block.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.boule.DeferredBlock;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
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
     * Callbacks for ArrayProxyMapSyncUtil. The key of each input is its "id" field. createEntry
     * builds a node that holds only its identifying data, while descriptions, dates, comments and
     * type fields are set through updateEntry.
     */
    private final ArrayProxyMapSyncUtil.SyncOps<String, OrderChainNode, SourceHelper> syncOps = new ArrayProxyMapSyncUtil.SyncOps<String, OrderChainNode, SourceHelper>() {
        @Override
        public String getInputKey(final SourceHelper input) {
            return Util.getId(input);
        }

        @Override
        public void updateEntry(final SourceHelper input, final OrderChainNode entry) {
            AbstractChainNodeParser.update(input, entry);
        }

        @Override
        public OrderChainNode createEntry(final String key, final ArrayProxyMap<String, OrderChainNode> entries, final SourceHelper input) {
            // The account is resolved per node, so nodes in one chain carry different accounts if
            // their account-number fields differ.
            final Account account = getAccount(Util.getAccountNumber(input));
            return AbstractChainNodeParser.create(account, input);
        }
    };
    private final TradeSession tradeSession;

    @Inject
    public OrderChainParser(TradeSession tradeSession) {
        this.tradeSession = tradeSession;
    }

    /**
     * Looks the account up by number in the session's account map at call time, not once at
     * construction.
     */
    private Account getAccount(final String accountNumber) {
        return tradeSession.getAccounts().findByKey(accountNumber);
    }

    @Override
    public void parse(OrderChain target, SourceHelper source) {
        final Iterable<SourceHelper> sourceNodes = source.getChildren("lite-nodes");
        ArrayProxyMapSyncUtil.syncInputsToMap(target.getNodes(), sourceNodes, syncOps);
        // Runs after the sync, so newly created nodes also get the chain's underlying security.
        for (OrderChainNode orderChainNode : target.getNodes()) {
            orderChainNode.setUnderlyingSecurity(target.getUnderlyingSecurity());
        }
        // Puts nodes with no occurred-at first, then dated nodes newest first. For example, times
        // t1 < t2 with one null sort to null, t2, t1.
        target.getNodes().sort((left, right) -> {
            final Date leftDt = left.getOccurredAt();
            final Date rightDt = right.getOccurredAt();
            if (leftDt == null) {
                return rightDt == null ? 0 : -1;
            }
            if (rightDt == null) {
                return 1;
            }
            // The arguments are swapped against the usual order to get descending times.
            return rightDt.compareTo(leftDt); // reverse
        });
        // The block opened by beginPropertyChanges is closed in finally, so it ends even if
        // reading computed-data throws.
        final DeferredBlock block = target.beginPropertyChanges();
        try {
            parseComputedData(target.getComputedData(), source.getChild("computed-data"));
        } finally {
            block.close();
        }
    }

    /**
     * Copies each computed-data field onto the target; each cost comes from a value field and its
     * "-effect" partner through TwCostUtil.
     */
    private void parseComputedData(final ComputedData target, final SourceHelper source) {
        target.setOpen(source.getBoolean("open"));
        target.setUpdatedAt(source.getDateTime("updated-at"));
        target.setTotalFees(TwCostUtil.parseCost(source, "total-fees", "total-fees-effect"));
        target.setTotalCommissions(TwCostUtil.parseCost(source, "total-commissions", "total-commissions-effect"));
        target.setRealizedGain(TwCostUtil.parseCost(source, "realized-gain", "realized-gain-effect"));
        target.setRealizedGainWithFees(TwCostUtil.parseCost(source, "realized-gain-with-fees", "realized-gain-with-fees-effect"));
        target.setWinnerRealizedAndClosed(source.getBoolean("winner-realized-and-closed"));
        target.setWinnerRealized(source.getBoolean("winner-realized"));
        target.setWinnerRealizedWithFees(source.getBoolean("winner-realized-with-fees"));
        target.setRollCount(source.getInt("roll-count"));
        target.setOpenedAt(source.getDateTime("opened-at"));
        target.setClosedAt(source.getDateTime("closed-at"));
        target.setLastOccurredAt(source.getDateTime("last-occurred-at"));
        target.setStartedAtDaysToExpiration(source.getInt("started-at-days-to-expiration"));
        target.setDuration(source.getLong("duration"));
        target.setTotalOpeningCost(TwCostUtil.parseCost(source, "total-opening-cost", "total-opening-cost-effect"));
        target.setTotalClosingCost(TwCostUtil.parseCost(source, "total-closing-cost", "total-closing-cost-effect"));
        target.setTotalCost(TwCostUtil.parseCost(source, "total-cost", "total-cost-effect"));
        // Read as a double and truncated to int, the same way as gcd-quantity on order nodes.
        target.setGcdOpenQuantity((int) source.getDouble("gcd-open-quantity"));
        target.setFeesMissing(source.getBoolean("fees-missing"));
    }

}
