/*
 * Maps each TransactionFilter to the set of transaction subtype labels it covers. lookupSubtypes
 * switches on the filter and returns one of the public static sets, which are built once at class
 * initialization from the private label constants. The sets overlap: Deposit, for example, sits in
 * both CASH_TRANSFER_LIKE and DEPOSIT_LIKE, so one subtype can belong to several filters.
 */
package com.cylania.tw.util;

import com.cylania.trade.model.TransactionFilter;
import com.cylania.util.ImmutableSet;

import java.util.Collections;
import java.util.Set;

public class TwTransactionFilterUtil {

  /**
   * Returns the shared static set itself rather than a copy. Filters with no case fall to the
   * default empty set. A null filter throws NullPointerException, because switching on a null enum
   * does so.
   */
  public static Set<String> lookupSubtypes(TransactionFilter transactionFilter) {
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
    default:
      return Collections.emptySet();
    }
  }

  /**
   * Each label appears in one or more of the sets below, so editing a string changes every set
   * that contains it.
   */
  private static final String ACAT = "ACAT";
  private static final String TRANSFER = "Transfer";
  private static final String ASSIGNMENT = "Assignment";
  private static final String CREDIT_INTEREST = "Credit Interest";
  private static final String DEBIT_INTEREST = "Debit Interest";
  private static final String EXPIRATION = "Expiration";
  private static final String EXERCISE = "Exercise";
  private static final String DEPOSIT = "Deposit";
  private static final String WITHDRAWAL = "Withdrawal";
  private static final String FORWARD_SPLIT = "Forward Split";
  private static final String REVERSE_SPLIT = "Reverse Split";
  private static final String REVERSE_SPLIT_REMOVAL = "Reverse Split Removal";
  private static final String MARK_TO_MARKET = "Mark to Market";
  private static final String FUTURES_SETTLEMENT = "Futures Settlement";
  private static final String CASH_IN_LIEU = "Cash in Lieu";
  private static final String CASH_SETTLED_ASSIGNMENT = "Cash Settled Assignment";
  private static final String CASH_SETTLED_EXERCISE = "Cash Settled Exercise";
  private static final String CURRENCY_CONVERSION = "Currency Conversion";
  private static final String FEE = "Fee";
  private static final String WIRE_FUNDS_RECEIVED = "Wire Funds Received";
  private static final String DIVIDEND = "Dividend";
  private static final String REORGANIZATION = "Reorganization";
  private static final String SPECIAL_DIVIDEND = "Special Dividend";
  private static final String OPTION_ADJUSTMENT = "Option Adjustment";
  private static final String STOCK_MERGER = "Stock Merger";
  private static final String STOCK_MERGER_REMOVAL = "Stock Merger Removal";
  private static final String CASH_MERGER = "Cash Merger";
  private static final String FUND_CONVERSION_DEPOSIT = "Fund Conversion Deposit";
  private static final String FUND_CONVERSION_WITHDRAWAL = "Fund Conversion Withdrawal";

  public static final Set<String> ASSIGN_EXERCISE_LIKE = ImmutableSet.of(
      ASSIGNMENT,
      CASH_SETTLED_ASSIGNMENT,
      CASH_SETTLED_EXERCISE,
      EXERCISE
  );

  /**
   * Gathers cash-movement subtypes that also appear in other groups, including deposits,
   * withdrawals, interest, dividends and fees. It has no Special Dividend or Fund Conversion
   * entries.
   */
  public static final Set<String> CASH_TRANSFER_LIKE = ImmutableSet.of(
      CASH_IN_LIEU,
      CREDIT_INTEREST,
      DEBIT_INTEREST,
      DEPOSIT,
      DIVIDEND,
      FEE,
      WITHDRAWAL,
      WIRE_FUNDS_RECEIVED
  );

  public static final Set<String> CORPORATE_ACTION_LIKE = ImmutableSet.of(
      CASH_MERGER,
      FORWARD_SPLIT,
      REORGANIZATION,
      REVERSE_SPLIT,
      REVERSE_SPLIT_REMOVAL,
      STOCK_MERGER,
      STOCK_MERGER_REMOVAL
  );

  /**
   * Fund Conversion Deposit is counted here but not in CASH_TRANSFER_LIKE.
   */
  public static final Set<String> DEPOSIT_LIKE = ImmutableSet.of(
      DEPOSIT,
      WIRE_FUNDS_RECEIVED,
      FUND_CONVERSION_DEPOSIT
  );

  public static final Set<String> DIVIDEND_LIKE = ImmutableSet.of(DIVIDEND, SPECIAL_DIVIDEND);

  public static final Set<String> INTEREST_LIKE = ImmutableSet.of(CREDIT_INTEREST, DEBIT_INTEREST);

  /**
   * Returned for the OTHER filter; none of these subtypes belongs to any other set here.
   */
  public static final Set<String> MISC = ImmutableSet.of(
      EXPIRATION,
      FUTURES_SETTLEMENT,
      MARK_TO_MARKET,
      OPTION_ADJUSTMENT,
      CURRENCY_CONVERSION
  );

  /**
   * Holds ACAT and plain Transfer, kept apart from CASH_TRANSFER_LIKE, and is returned for
   * TRANSFER.
   */
  public static final Set<String> TRANSFER_LIKE = ImmutableSet.of(ACAT, TRANSFER);

  public static final Set<String> WITHDRAWAL_LIKE = ImmutableSet.of(WITHDRAWAL, FUND_CONVERSION_WITHDRAWAL);
}
