/*
 * Fills a Transaction from a transaction record. The value and each fee are parsed as costs, and
 * the regulatory, clearing and proprietary index option fees are summed into a total transaction
 * fee. Dates, order fields, the type and the action are mapped through the Tw utility parsers.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.Transaction;
import com.cylania.tw.util.TwActionUtil;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.tw.util.TwDateUtil;
import com.cylania.tw.util.TwTransactionTypeUtil;
import com.cylania.util.RequestStateParser;

import java.util.Date;

public class TwTransactionParser implements RequestStateParser<Transaction, SourceHelper> {

	@Override
	public void parse(Transaction transaction, SourceHelper source) {
		transaction.setValueWithoutFees(TwCostUtil.parseCost(source, "value", "value-effect"));

		Cost regulatoryFees = TwCostUtil.parseCost(source, "regulatory-fees", "regulatory-fees-effect");
		transaction.setRegulatoryFees(regulatoryFees);

		Cost clearingFees = TwCostUtil.parseCost(source, "clearing-fees", "clearing-fees-effect");
		transaction.setClearingFees(clearingFees);

		Cost propIndexFees = TwCostUtil.parseCost(source, "proprietary-index-option-fees", "proprietary-index-option-fees-effect");
		transaction.setProprietaryIndexOptionFees(propIndexFees);

		transaction.setCommission(TwCostUtil.parseCost(source, "commission", "commission-effect"));
		// The sum starts at Cost.ZERO and skips null fees. For example, with only regulatory fees
		// present, the total equals them. The commission is set separately and is not added to
		// this total.
		Cost transactionFees = Cost.ZERO;
		if (null != regulatoryFees) {
			transactionFees = transactionFees.adjust(regulatoryFees);
		}
		if (null != clearingFees) {
			transactionFees = transactionFees.adjust(clearingFees);
		}
		if (null != propIndexFees) {
			transactionFees = transactionFees.adjust(propIndexFees);
		}
		transaction.setTransactionFees(transactionFees);
		transaction.setOrderNumber(source.get("order-id"));
		transaction.setOrderPrice(source.getDouble("price"));
		transaction.setQuantity(source.getQuantity("quantity"));
		transaction.setExecutedAt(TwDateUtil.parseIsoDateTime(source.getString("executed-at")));
		// executed-at is parsed first because it stands in when transaction-date is missing or
		// parseDate returns null.
		Date transactionDate = TwDateUtil.parseDate(source.getString("transaction-date"));
		if (null == transactionDate) {
			transaction.setTransactionDate(transaction.getExecutedAt());
		} else {
			transaction.setTransactionDate(transactionDate);
		}
		transaction.setDescription(source.getString("description"));
		String transactionType = source.getString("transaction-type");
		// The raw type string is kept beside the mapped type, so a string the mapping does not
		// recognise is still available.
		transaction.setTransactionTypeRaw(transactionType);
		transaction.setTransactionType(TwTransactionTypeUtil.parse(transactionType));
		transaction.setTransactionSubTypeRaw(source.getString("transaction-sub-type"));
		transaction.setAction(TwActionUtil.parse(source.getString("action")));
	}
}
