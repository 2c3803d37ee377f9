/*
 * Fills a Transaction from one record: fee and value costs, a combined transaction-fee total,
 * order details, dates, type and subtype, action and currency.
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
        // The value is stored without fees; the fees are kept as separate costs.
        transaction.setValueWithoutFees(TwCostUtil.parseCost(source, "value", "value-effect"));
        Cost regulatoryFees = TwCostUtil.parseCost(source, "regulatory-fees", "regulatory-fees-effect");
        transaction.setRegulatoryFees(regulatoryFees);
        Cost clearingFees = TwCostUtil.parseCost(source, "clearing-fees", "clearing-fees-effect");
        transaction.setClearingFees(clearingFees);
        Cost propIndexFees = TwCostUtil.parseCost(source, "proprietary-index-option-fees", "proprietary-index-option-fees-effect");
        Cost currencyConversionFees = TwCostUtil.parseCost(source, "currency-conversion-fees", "currency-conversion-fees-effect");
        transaction.setProprietaryIndexOptionFees(propIndexFees);
        transaction.setCurrencyConversionFees(currencyConversionFees);
        transaction.setCommission(TwCostUtil.parseCost(source, "commission", "commission-effect"));
        // Transaction fees combine regulatory, clearing, proprietary index option and currency
        // conversion fees, starting from Cost.ZERO and adjusting by each one present. Commission
        // is excluded. With only clearing fees present, the total is ZERO adjusted once by
        // clearing fees.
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
        if (null != currencyConversionFees) {
            transactionFees = transactionFees.adjust(currencyConversionFees);
        }
        transaction.setTransactionFees(transactionFees);

        transaction.setOrderNumber(source.get("order-id"));
        transaction.setOrderPrice(source.getDouble("price"));
        transaction.setQuantity(source.getQuantity("quantity"));
        // Executed-at must be set before the transaction date, because the fallback below reads it
        // back.
        transaction.setExecutedAt(TwDateUtil.parseIsoDateTime(source.getString("executed-at")));
        // transaction-date may be missing, in which case the executed-at date is used.
        Date transactionDate = TwDateUtil.parseDate(source.getString("transaction-date"));
        if (null == transactionDate) {
            transaction.setTransactionDate(transaction.getExecutedAt());
        } else {
            transaction.setTransactionDate(transactionDate);
        }

        transaction.setDescription(source.getString("description"));
        String transactionType = source.getString("transaction-type");
        // The raw type string is kept alongside the parsed type, so the reply's own text stays
        // available.
        transaction.setTransactionTypeRaw(transactionType);
        transaction.setTransactionType(TwTransactionTypeUtil.parse(transactionType));
        transaction.setTransactionSubTypeRaw(source.getString("transaction-sub-type"));

        transaction.setAction(TwActionUtil.parse(source.getString("action")));

        transaction.setCurrency(source.getString("currency"));
    }
}
