/*
 * Builds a TransactionNode in two steps. create reads the security and the id. update reads the
 * type, sub-type, action and quantity, plus four costs, each taken through TwCostUtil from a value
 * field paired with its "-effect" field. Both top-level transaction nodes and an order's
 * option-removal transactions are built this way.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.tw.orderchain.TransactionNode;
import com.cylania.tw.util.TwActionUtil;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.tw.util.TwTransactionTypeUtil;

public enum TransactionNodeParser {
    $;

    public static TransactionNode create(final Account account, final SourceHelper source) {
        // The security is read only here, so a later update cannot change it.
        final Security security = Util.getInstrument(source);
        return new TransactionNode(Util.getId(source), account, security);
    }

    public static TransactionNode update(final TransactionNode node, final SourceHelper source) {
        final String transactionType = source.getString("transaction-type");
        node.setTransactionType(TwTransactionTypeUtil.parse(transactionType));
        node.setTransactionSubTypeRaw(source.getString("transaction-sub-type"));
        node.setAction(TwActionUtil.parse(source.getString("action")));
        node.setQuantity(source.getDouble("quantity"));
        node.setTotalFees(TwCostUtil.parseCost(source, "total-fees", "total-fees-effect"));
        node.setCommission(TwCostUtil.parseCost(source, "commission", "commission-effect"));
        node.setValue(TwCostUtil.parseCost(source, "value", "value-effect"));
        node.setNetValue(TwCostUtil.parseCost(source, "net-value", "net-value-effect"));
        return node;
    }

}
