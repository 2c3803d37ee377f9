/*
 * Builds OrderChain objects for open chains from response data. Each response's data field gives
 * the chain's ids, account number and description. A single OpenPositionsNode is created, tied to
 * the session account found by that number, and filled from the response. The chain takes its
 * underlying security from that node's first entry. parseOpenOrderChains runs parseOpenOrderChain
 * over the response's items array with the same TradeSession, and every chain built here is marked
 * open.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.TradeSession;
import com.cylania.tw.orderchain.ComputedData;
import com.cylania.tw.orderchain.OpenPositionsEntry;
import com.cylania.tw.orderchain.OpenPositionsNode;
import com.cylania.tw.orderchain.OrderChain;
import com.cylania.tw.parser.TwParseUtil;

import java.util.List;

public enum OpenOrderChainParser {
    $;

    public static List<OrderChain> parseOpenOrderChains(TradeSession tradeSession, SourceHelper response) {
        return TwParseUtil.parseItemsArray(response, data -> parseOpenOrderChain(tradeSession, data));
    }

    public static OrderChain parseOpenOrderChain(TradeSession tradeSession, SourceHelper response) {
        // extract data from open order chain response
        SourceHelper helper = TwParseUtil.getDataField(response);
        String accountNumber = helper.getString("account-number");

        // find account
        OpenPositionsNode openPositionsNode = new OpenPositionsNode(helper.getString("id"),
                findAccount(tradeSession, accountNumber));
        // The node's entries are read right after this call, so the chain's underlying security
        // depends on what this update fills in. The whole response is passed here, not the
        // extracted data field.
        OpenPositionsNodeParser.update(openPositionsNode, response);

        // find first node chain entry and create order chain from it
        OpenPositionsEntry firstEntry = openPositionsNode.getPositionsNodeEntries()
                .getFirstObject();
        // The node count is 1 because the chain holds only the one node added just below.
        OrderChain orderChain = new OrderChain(
                helper.getString("order-chain-id"),
                accountNumber,
                firstEntry.getUnderlyingSecurity(),
                1,
                helper.getString("description"));
        orderChain.getNodes().add(openPositionsNode);

        // record computed data
        ComputedData computedData = orderChain.getComputedData();
        // The underlying security from the first entry drives the notional-multiplier lookup
        // inside this call, and with it any cost scaling.
        Util.parseOrderChainStatistics(computedData, helper, orderChain.getUnderlyingSecurity());
        computedData.setOpen(true);

        return orderChain;
    }

    private static Account findAccount(TradeSession tradeSession, String accountNumber) {
        return tradeSession.getAccounts().findByKey(accountNumber);
    }
}
