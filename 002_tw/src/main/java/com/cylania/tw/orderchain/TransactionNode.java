/*
 * Holds the parsed state of one transaction entry in an order chain: a security fixed at
 * construction, plus a type, a sub-type, an action, a quantity and four cost figures that are set
 * afterwards. TransactionNodeParser.create builds the node from the id, account and security, and
 * TransactionNodeParser.update then fills the mutable fields. Until update runs, the object fields
 * stay null and the quantity stays 0.
 */
package com.cylania.tw.orderchain;

import com.cylania.trade.model.Account;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.TransactionType;

public class TransactionNode extends OrderChainNode {
    /**
     * The node-type value that AbstractChainNodeParser matches to route an entry to
     * TransactionNodeParser, both when creating and when updating a node.
     */
    public static final String TYPE = "transaction";
    /**
     * Final and set only in the constructor, so update never replaces it; a source with a
     * different symbol needs a new node.
     */
    private final Security security;

    private TransactionType transactionType;
    /**
     * Kept as the raw source string, unlike transactionType, which is parsed into an enum.
     */
    private String transactionSubTypeRaw;
    private Action action;
    private double quantity;
    private Cost totalFees;
    private Cost commission;
    private Cost value;
    private Cost netValue;

    public TransactionNode(String id, Account account, Security security) {
        super(id, account);
        this.security = security;
    }

    public Security getSecurity() {
        return security;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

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

    public void setAction(Action action) {
        this.action = action;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public Cost getTotalFees() {
        return totalFees;
    }

    public void setTotalFees(Cost totalFees) {
        this.totalFees = totalFees;
    }

    public Cost getCommission() {
        return commission;
    }

    public void setCommission(Cost commission) {
        this.commission = commission;
    }

    public Cost getValue() {
        return value;
    }

    public void setValue(Cost value) {
        this.value = value;
    }

    public Cost getNetValue() {
        return netValue;
    }

    public void setNetValue(Cost netValue) {
        this.netValue = netValue;
    }

}
