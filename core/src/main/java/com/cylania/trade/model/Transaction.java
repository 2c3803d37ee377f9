// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.KeyAccessor;

import java.util.Date;

import tasty.common.Quantity;

/**
 * One entry of an account's history: a trade, a receive/deliver or a money movement, with its
 * value and fees. Keyed by id; transactions without a symbol have no security.
 */
public class Transaction {

    /**
     * Lets a keyed map such as Transactions find an entry by its id; the key can only be read.
     */
    public static final KeyAccessor<String, Transaction> KEY_ACCESSOR = new KeyAccessor<String, Transaction>() {
        @Override
        public String get(Transaction object) {
            // Returns whatever id the constructor got, null included.
            return object.getId();
        }

        // Always throws, because the id is final and a transaction cannot be rekeyed through the
        // map.
        @Override
        public void set(Transaction object, String value) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Fixed at construction and used as the map key.
     */
    private final String id;
    /**
     * Also fixed; it is null for a transaction made with the one-argument constructor, so callers
     * must check it before use.
     */
    private final Security security;
    /**
     * Each amount below is a separate Cost, null until set; nothing here adds the fees to the
     * value, so any total is left to the caller.
     */
    private Cost valueWithoutFees;
    private Cost regulatoryFees;
    private Cost clearingFees;
    private Cost proprietaryIndexOptionFees;
    private Cost currencyConversionFees;
    private Cost commission;
    private Cost transactionFees;
    private String orderNumber;
    /**
     * NaN until set, marking a transaction with no order price.
     */
    private double orderPrice = Double.NaN;
    /**
     * Null until set, unlike orderPrice, which uses NaN.
     */
    private Quantity quantity;
    /**
     * Two separate dates, both null until set; neither is derived from the other.
     */
    private Date executedAt;
    private Date transactionDate;
    private String description;
    /**
     * The server text of the type is kept beside the parsed transactionType; the two are set
     * separately and nothing here keeps them in step.
     */
    private String transactionTypeRaw;
    private TransactionType transactionType;
    /**
     * Only the text of the subtype is kept; there is no parsed form of it here.
     */
    private String transactionSubTypeRaw;
    private Action action;

    /**
     * For entries without a symbol: the security stays null.
     */
    public Transaction(String id) {
        this(id, null);
    }

    /**
     * Either argument may be null; neither is checked.
     */
    public Transaction(String id, Security security) {
        this.id = id;
        this.security = security;
    }

    public String getId() {
        return id;
    }

    public Security getSecurity() {
        return security;
    }

    public Cost getValueWithoutFees() {
        return valueWithoutFees;
    }

    public void setValueWithoutFees(Cost valueWithoutFees) {
        this.valueWithoutFees = valueWithoutFees;
    }

    public Cost getRegulatoryFees() {
        return regulatoryFees;
    }

    public void setRegulatoryFees(Cost regulatoryFees) {
        this.regulatoryFees = regulatoryFees;
    }

    public Cost getClearingFees() {
        return clearingFees;
    }

    public void setClearingFees(Cost clearingFees) {
        this.clearingFees = clearingFees;
    }

    public Cost getProprietaryIndexOptionFees() {
        return proprietaryIndexOptionFees;
    }

    public void setProprietaryIndexOptionFees(Cost proprietaryIndexOptionFees) {
        this.proprietaryIndexOptionFees = proprietaryIndexOptionFees;
    }

    public Cost getCurrencyConversionFees() {
        return currencyConversionFees;
    }

    public void setCurrencyConversionFees(Cost currencyConversionFees) {
        this.currencyConversionFees = currencyConversionFees;
    }

    public Cost getCommission() {
        return commission;
    }

    public void setCommission(Cost commission) {
        this.commission = commission;
    }

    public Cost getTransactionFees() {
        return transactionFees;
    }

    public void setTransactionFees(Cost transactionFees) {
        this.transactionFees = transactionFees;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    /**
     * Stored as given, so NaN may be written to clear a price.
     */
    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public Date getExecutedAt() {
        return executedAt;
    }

    public void setExecutedAt(Date executedAt) {
        this.executedAt = executedAt;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTransactionTypeRaw() {
        return transactionTypeRaw;
    }

    public void setTransactionTypeRaw(String transactionTypeRaw) {
        this.transactionTypeRaw = transactionTypeRaw;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    /**
     * No check ties this to transactionTypeRaw, so both setters are needed to keep the two
     * consistent.
     */
    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionSubTypeRaw() {
        return transactionSubTypeRaw;
    }

    public void setTransactionSubTypeRaw(String transactionSubTypeRaw) {
        this.transactionSubTypeRaw = transactionSubTypeRaw;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Stored as given, null included.
     */
    public void setAction(Action action) {
        this.action = action;
    }
}
