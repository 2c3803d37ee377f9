/*
 * Turns order fills into Transaction records and merges them into an account's transaction map.
 * The per-status update converts each fill on a non-futures leg whose fill id is not already a
 * key. update(Account) runs this for every order status and then fires one event on the map.
 */
package com.cylania.tw.util;

import com.cylania.boule.ArrayEvent;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.FuturesContract;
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

  public static Transaction convert(OrderStatusLeg orderStatusLeg, OrderFill fill, Quantity notionalMultiplier) {
    Transaction transaction = new Transaction(fill.getFillId(), orderStatusLeg.getSecurity());
    transaction.setExecutedAt(fill.getExecutionReportedDateTime());
    transaction.setTransactionDate(fill.getExecutionReportedDateTime());
    transaction.setQuantity(fill.getQuantity());
    transaction.setAction(orderStatusLeg.getAction());
    // Value is price × (quantity × notional multiplier) × leg multiplier. For example, price 2.5,
    // quantity 3, notional multiplier 1 and leg multiplier 100 give 750, stored as a credit or a
    // debit according to the leg.
    double rawValue = fill.getPrice() *
        fill.getQuantity().multiply(notionalMultiplier).toDouble() *
        orderStatusLeg.getMultiplier();
    Cost value = orderStatusLeg.isCredit() ? Cost.credit(rawValue) : Cost.debit(rawValue);
    transaction.setValueWithoutFees(value);
    return transaction;
  }

  /**
   * The event is triggered once, after all statuses are processed, even if no transaction was
   * added.
   */
  public static void update(Account account) {
    ArrayProxyMap<String, Transaction> transactions = account.getTransactions();
    for (OrderStatus orderStatus : account.getOrderStatuses()) {
      update(transactions, orderStatus);
    }
    // notify listeners that the transactions were updated
    transactions.trigger(new ArrayEvent(transactions, 0, 0, 0));
  }

  public static void update(ArrayProxyMap<String, Transaction> transactions,
                            OrderStatus orderStatus) {
    List<Transaction> all = new ArrayList<>();
    for (OrderStatusLeg leg : orderStatus.getOrderStatusLegs()) {
      if (leg.isFutures()) continue;

      for (OrderFill fill : leg.getFills()) {
        // Fill ids key the map, so fills converted earlier are skipped and repeating an update
        // adds no duplicates of them.
        if (!transactions.containsKey(fill.getFillId())) {
          Quantity notionalMultiplier = FuturesContract.lookupNotionalMultiplier(leg.getSecurity());
          Transaction transaction = convert(leg, fill, notionalMultiplier);
          all.add(transaction);
        }
      }
    }

    // New transactions are collected first, then added in a single call per order status.
    transactions.addAll(all);
  }
}
