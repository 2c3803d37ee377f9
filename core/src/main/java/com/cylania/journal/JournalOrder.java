// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.journal;

/**
 * A journal record of an order sent to the broker: the account, the broker and platform it was
 * sent through, the order text as sent, and the broker's order ids.
 */
public class JournalOrder {
    private String accountNumber;
    private String brokerName;
    private String source;
    private String originalOrderNumber;
    private String orderXml;
    private String twOrderId;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The order an edit replaces; null for a new order.
     */
    public String getOriginalOrderNumber() {
        return originalOrderNumber;
    }

    public void setOriginalOrderNumber(String originalOrderNumber) {
        this.originalOrderNumber = originalOrderNumber;
    }

    /**
     * The order as sent to the broker, in the broker's request format.
     */
    public String getOrderXml() {
        return orderXml;
    }

    public void setOrderXml(String orderXml) {
        this.orderXml = orderXml;
    }

    /**
     * The broker's id of the placed order.
     */
    public String getTwOrderId() {
        return twOrderId;
    }

    public void setTwOrderId(String twOrderId) {
        this.twOrderId = twOrderId;
    }
}
