/*
 * Groups broker transaction subtype labels into fixed sets and maps each TransactionFilter to one
 * of them, so a filter choice expands into the subtype strings it covers. Every set is
 * unmodifiable and built once at class load. Some labels sit in more than one set: Deposit is in
 * both CASH_TRANSFER_LIKE and DEPOSIT_LIKE. Special Dividend appears only in DIVIDEND_LIKE. Unlike
 * the other utilities in this package, this is a plain class, not a single-constant enum.
 */
package com.cylania.tw.util;

import com.cylania.trade.model.TransactionFilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TwTransactionFilterUtil {
  /**
   * These labels must match the subtype text exactly, because the sets compare with String
   * equality, so case and spacing matter.
   */
  private static final String ACAT =  "ACAT";
  private static final String TRANSFER =  "Transfer";

  private static final String ASSIGNMENT =  "Assignment";
  private static final String CREDIT_INTEREST =  "Credit Interest";
  private static final String DEBIT_INTEREST =  "Debit Interest";
  private static final String EXPIRATION =  "Expiration";
  private static final String EXERCISE =  "Exercise";
  private static final String DEPOSIT =  "Deposit";
  private static final String WITHDRAWAL =  "Withdrawal";
  private static final String FORWARD_SPLIT =  "Forward Split";
  private static final String REVERSE_SPLIT =  "Reverse Split";
  private static final String REVERSE_SPLIT_REMOVAL =  "Reverse Split Removal";
  private static final String MARK_TO_MARKET =  "Mark to Market";
  private static final String FUTURES_SETTLEMENT =  "Futures Settlement";
  private static final String CASH_IN_LIEU =  "Cash in Lieu";
  private static final String CASH_SETTLED_ASSIGNMENT =  "Cash Settled Assignment";
  private static final String CASH_SETTLED_EXERCISE =  "Cash Settled Exercise";
  private static final String FEE =  "Fee";
  private static final String WIRE_FUNDS_RECEIVED =  "Wire Funds Received";
  private static final String DIVIDEND =  "Dividend";
  private static final String REORGANIZATION =  "Reorganization";
  private static final String SPECIAL_DIVIDEND =  "Special Dividend";
  private static final String OPTION_ADJUSTMENT =  "Option Adjustment";
  private static final String STOCK_MERGER =  "Stock Merger";
  private static final String STOCK_MERGER_REMOVAL =  "Stock Merger Removal";
  private static final String CASH_MERGER =  "Cash Merger";

  public static final Set<String> ASSIGN_EXERCISE_LIKE =  Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
      ASSIGNMENT,
      CASH_SETTLED_ASSIGNMENT,
      CASH_SETTLED_EXERCISE,
      EXERCISE)));

  /**
   * This broad cash set overlaps the narrower deposit, dividend, interest and withdrawal sets
   * below, but it does not include Special Dividend.
   */
  public static final Set<String> CASH_TRANSFER_LIKE =  Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
      CASH_IN_LIEU,
      CREDIT_INTEREST,
      DEBIT_INTEREST,
      DEPOSIT,
      DIVIDEND,
      FEE,
      WITHDRAWAL,
      WIRE_FUNDS_RECEIVED)));

  public static final Set<String> CORPORATE_ACTION_LIKE =  Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
      CASH_MERGER,
      FORWARD_SPLIT,
      REORGANIZATION,
      REVERSE_SPLIT,
      REVERSE_SPLIT_REMOVAL,
      STOCK_MERGER,
      STOCK_MERGER_REMOVAL)));

  public static final Set<String> DEPOSIT_LIKE =  Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
      DEPOSIT,
      WIRE_FUNDS_RECEIVED)));

  public static final Set<String> DIVIDEND_LIKE =  Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
    DIVIDEND,
    SPECIAL_DIVIDEND)));

  public static final Set<String> INTEREST_LIKE =  Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
    CREDIT_INTEREST,
    DEBIT_INTEREST)));

  /**
   * Catch-all set returned for the OTHER filter.
   */
  public static final Set<String> MISC =  Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
      EXPIRATION,
      FUTURES_SETTLEMENT,
      MARK_TO_MARKET,
      OPTION_ADJUSTMENT)));

  public static final Set<String> TRANSFER_LIKE =  Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
      ACAT,
      TRANSFER)));

  public static final Set<String> WITHDRAWAL_LIKE =  Collections.unmodifiableSet(Collections.singleton(WITHDRAWAL));

  /**
   * Returns the shared set itself, so any attempt by a caller to modify it throws
   * UnsupportedOperationException. A null filter throws NullPointerException from the enum switch.
   */
  public static Set<String> lookupSubtypes(TransactionFilter transactionFilter){
    switch (transactionFilter) {
      case ASSIGN_EXERCISE:
        return ASSIGN_EXERCISE_LIKE;
      case CASH_TRANSFER:
        return CASH_TRANSFER_LIKE;
      case CORPORATE_ACTION:
        return CORPORATE_ACTION_LIKE;
      case DEPOSITS:
        return DEPOSIT_LIKE;
      case DIVIDENDS:
        return DIVIDEND_LIKE;
      case INTEREST:
        return INTEREST_LIKE;
      case TRANSFER:
        return TRANSFER_LIKE;
      case WITHDRAWALS:
        return WITHDRAWAL_LIKE;
      case OTHER:
        return MISC;
    }
    // Reached for filter constants that have no case above, so a new TransactionFilter value
    // yields an empty set until a case is added here.
    return Collections.emptySet();
  }
}
