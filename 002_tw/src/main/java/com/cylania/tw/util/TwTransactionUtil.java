/*
 * Builds Transaction records from order fills and merges them into an account's transaction map.
 * The fills of each non-futures leg are converted one at a time, skipping fill ids already
 * present, and are then added in one batch. The account-level update walks every order status and
 * afterwards fires a single array event. The notional multiplier comes either from a
 * FuturesContractHelper or from the static FuturesContract lookup.
 */
package com.cylania.tw.util;

import com.cylania.boule.ArrayEvent;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.model.OrderFill;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatusLeg;
import com.cylania.trade.model.Transaction;
import com.cylania.util.ArrayProxyMap;

import java.util.ArrayList;
import java.util.List;

import tasty.common.Quantity;

public enum TwTransactionUtil {
    $;

    /**
     * The transaction id is the fill id, which the update methods use to skip fills already
     * recorded. The value is price × quantity × notional multiplier × leg multiplier. For example,
     * price 2.5, quantity 3, notional multiplier 1 and leg multiplier 100 give 750, booked as a
     * credit or debit by the leg's direction. Fees are not included.
     */
    public static Transaction convert(OrderStatusLeg orderStatusLeg, OrderFill fill, Quantity notionalMultiplier) {
        Transaction transaction = new Transaction(fill.getFillId(), orderStatusLeg.getSecurity());
        transaction.setExecutedAt(fill.getExecutionReportedDateTime());
        transaction.setTransactionDate(fill.getExecutionReportedDateTime());
        transaction.setQuantity(fill.getQuantity());
        transaction.setAction(orderStatusLeg.getAction());
        double rawValue = fill.getPrice() * fill.getQuantity().multiply(notionalMultiplier).toDouble() * orderStatusLeg.getMultiplier();
        Cost value = orderStatusLeg.isCredit() ? Cost.credit(rawValue) : Cost.debit(rawValue);
        transaction.setValueWithoutFees(value);
        return transaction;
    }

    public static void update(Account account, FuturesContractHelper futuresContractHelper) {
        ArrayProxyMap<String, Transaction> transactions = account.getTransactions();
        for (OrderStatus orderStatus : account.getOrderStatuses()) {
            update(transactions, orderStatus, futuresContractHelper);
        }
        // Fired once after every status is merged, rather than once per addAll, with zero for each
        // numeric argument.
        transactions.trigger(new ArrayEvent(transactions, 0, 0, 0));
    }

    public static void update(ArrayProxyMap<String, Transaction> transactions, OrderStatus orderStatus, FuturesContractHelper futuresContractHelper) {
        List<Transaction> all = new ArrayList<>();
        for (OrderStatusLeg leg : orderStatus.getOrderStatusLegs()) {
            // Futures legs are skipped entirely, so they never produce transactions here.
            if (leg.isFutures()) {
                continue;
            }
            for (OrderFill fill : leg.getFills()) {
                // Only fills whose id is not yet in the map are converted, so calling this again
                // with the same status adds nothing new.
                if (!transactions.containsKey(fill.getFillId())) {
                    Quantity notionalMultiplier = futuresContractHelper.getNotionalMultiplier(leg.getSecurity());
                    Transaction transaction = convert(leg, fill, notionalMultiplier);
                    all.add(transaction);
                }
            }
        }
        // Adding after the loop leaves the map unchanged until every fill of this status has been
        // converted.
        transactions.addAll(all);
    }

    /**
     * As above, with each leg's notional multiplier looked up on FuturesContract.
     */
    public static void update(ArrayProxyMap<String, Transaction> transactions, OrderStatus orderStatus) {
        List<Transaction> all = new ArrayList<>();
        for (OrderStatusLeg leg : orderStatus.getOrderStatusLegs()) {
            if (leg.isFutures()) {
                continue;
            }
            for (OrderFill fill : leg.getFills()) {
                if (!transactions.containsKey(fill.getFillId())) {
                    all.add(convert(leg, fill, FuturesContract.lookupNotionalMultiplier(leg.getSecurity())));
                }
            }
        }
        transactions.addAll(all);
    }
}
