/*
 * Fills an OrderNode from source data: fee and fill-cost figures, quantities, the roll flag, an
 * optional market-state snapshot, the legs and any option-removal transactions. Legs are synced
 * into the node's existing map by security: missing legs are created through OrderNodeLegParser,
 * and every listed leg is updated. Option-removal transactions are rebuilt as fresh
 * TransactionNode objects on each call, using TransactionNodeParser.create followed by update.
 * create only sets the id and account; update does the rest and returns the same node.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.SecurityComparators;
import com.cylania.tw.orderchain.MarketDataSnapshot;
import com.cylania.tw.orderchain.MarketMetricSnapshot;
import com.cylania.tw.orderchain.MarketStateSnapshot;
import com.cylania.tw.orderchain.OrderNode;
import com.cylania.tw.orderchain.OrderNodeLeg;
import com.cylania.tw.orderchain.TransactionNode;
import com.cylania.tw.parser.TwMarketMetricsParser;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.util.ArrayProxyMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public enum OrderNodeParser {
    $;

    public static OrderNode create(final Account account, final SourceHelper source) {
        return new OrderNode(Util.getId(source), account);
    }

    public static OrderNode update(final OrderNode node, final SourceHelper source) {
        node.setTotalFees(TwCostUtil.parseCost(source, "total-fees", "total-fees-effect"));
        node.setTotalFillCost(TwCostUtil.parseCost(source, "total-fill-cost", "total-fill-cost-effect"));
        // gcd-quantity is read as a double and truncated toward zero, so 2.9 becomes 2.
        node.setGcdQuantity((int) source.getDouble("gcd-quantity"));
        node.setFillCostPerQuantity(TwCostUtil.parseCost(source, "fill-cost-per-quantity", "fill-cost-per-quantity-effect"));
        node.setOrderFillCount(source.getInt("order-fill-count"));
        node.setRoll(source.getBoolean("roll"));
        // Skipped entirely when the field is absent, so a snapshot set by an earlier update stays
        // on the node.
        parseMarketStateSnapshot(node, source);
        final ArrayProxyMap<Security, OrderNodeLeg> legs = node.getLegs();
        parseLegs(source, legs);
        final List<TransactionNode> transactionNodes = parseOptionRemovalTransaction(node.getAccount(), source);
        node.setOptionRemovalTransactions(transactionNodes);
        return node;
    }

    /**
     * Unlike the open-positions and option-removal syncs, this one does not remove legs that are
     * absent from the source; they stay in the map and are only re-sorted.
     */
    public static void parseLegs(SourceHelper source, ArrayProxyMap<Security, OrderNodeLeg> legs) {
        for (SourceHelper legHelper : source.getChildren("legs")) {
            final Security security = Util.getInstrument(legHelper);
            OrderNodeLeg leg = legs.findByKey(security);
            if (null == leg) {
                // A new leg is also passed to OrderNodeLegParser.update, so new and existing legs
                // end with the same fields set.
                leg = OrderNodeLegParser.create(security, legHelper);
                legs.add(leg);
            }
            OrderNodeLegParser.update(leg, legHelper);
        }
        SecurityComparators.sort(legs);
    }

    /**
     * Returns an empty read-only list when the field is missing or has no children. Otherwise it
     * returns one new node per child, in source order, each created with the given account.
     */
    public static List<TransactionNode> parseOptionRemovalTransaction(final Account account, final SourceHelper sourceHelper) {
        if (!sourceHelper.hasField("option-removal-transactions")) {
            return Collections.emptyList();
        }
        final Iterator<SourceHelper> optTransIter = sourceHelper.getChildren("option-removal-transactions").iterator();
        if (!optTransIter.hasNext()) {
            return Collections.emptyList();
        }
        final List<TransactionNode> optsTrans = new ArrayList<>();
        while (optTransIter.hasNext()) {
            final SourceHelper optTranHelper = optTransIter.next();
            // The same create-then-update order is used for every TransactionNode; create alone
            // leaves the type, action, quantity and costs unset.
            final TransactionNode transactionNode = TransactionNodeParser.create(account, optTranHelper);
            TransactionNodeParser.update(transactionNode, optTranHelper);
            optsTrans.add(transactionNode);
        }
        return Collections.unmodifiableList(optsTrans);
    }

    private static void parseMarketStateSnapshot(final OrderNode orderNode, final SourceHelper source) {
        if (!source.hasField("market-state-snapshot")) {
            return;
        }
        final SourceHelper parsedSnapshot = source.getChild("market-state-snapshot");
        final double totalDelta = parsedSnapshot.getDouble("total-delta");
        final double totalTheta = parsedSnapshot.getDouble("total-theta");
        final MarketMetricSnapshot marketMetricSnapshot = new MarketMetricSnapshot();
        // The metric object is created here and filled in place by TwMarketMetricsParser through
        // parseObject.
        parsedSnapshot.parseObject("market-metric", TwMarketMetricsParser::parseMarketMetricsSource, marketMetricSnapshot);
        final List<MarketDataSnapshot> marketDataSnapshots = MarketStateSnapshotParser.parseMarketDatas(parsedSnapshot.getChildren("market-datas"));
        final MarketStateSnapshot marketStateSnapshot = new MarketStateSnapshot(
                marketMetricSnapshot,
                marketDataSnapshots,
                totalDelta,
                totalTheta);
        orderNode.setMarketStateSnapshot(marketStateSnapshot);
    }
}
