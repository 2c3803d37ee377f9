/*
 * Builds open order chains from a trading response, one per item of its items array. Each item's
 * data field supplies ids, account number, description and statistics, while the open-positions
 * node is filled from the whole item. The node update must precede the chain's construction,
 * because its first entry supplies the chain's underlying security.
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

	public static List<OrderChain> parseOpenOrderChains(final TradeSession tradeSession, final SourceHelper response) {
		// Every item is parsed on its own with the same session.
		return TwParseUtil.parseItemsArray(response, helper -> parseOpenOrderChain(tradeSession, helper));
	}

	public static OrderChain parseOpenOrderChain(final TradeSession tradeSession, final SourceHelper response) {
		final SourceHelper helper = TwParseUtil.getDataField(response);

		final String accountNumber = helper.getString("account-number");

		final OpenPositionsNode openPositionsNode = new OpenPositionsNode(helper.getString("id"),
				findAccount(tradeSession, accountNumber));
		// Receives the whole item rather than its data field, and runs before the first entry is
		// read below.
		OpenPositionsNodeParser.update(openPositionsNode, response);
		final OpenPositionsEntry firstEntry = openPositionsNode.getPositionsNodeEntries().getFirstObject();

		final OrderChain orderChain = new OrderChain(helper.getString("order-chain-id"), accountNumber,
				firstEntry.getUnderlyingSecurity(), 1, helper.getString("description"));
		orderChain.getNodes().add(openPositionsNode);

		final ComputedData compData = orderChain.getComputedData();
		Util.parseOrderChainStatistics(compData, helper);
		// Runs after the statistics are parsed, so the chain ends up marked open whatever those
		// fields hold.
		compData.setOpen(true);

		return orderChain;
	}

	private static Account findAccount(TradeSession tradeSession, String accountNumber) {
		return tradeSession.getAccounts().findByKey(accountNumber);
	}

}
