/*
 * Holds one digital asset fund movement as a mutable bean: account, asset, quantity and notional
 * amounts, fees, on-chain hash, status and two nested address objects. The fields are filled
 * through the setters, which DigitalAssetFundDeSer wires to hyphenated field keys. Creation time
 * is stored by TwResource. Three derived reads sit on top of the raw fields: getTransferDirection
 * turns the free-text direction into a TransferDirection, and hasNetworkFees and hasClearingFees
 * test the two fee notionals for a positive value.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwResource;

import java.math.BigDecimal;
import java.util.Date;

public class DigitalAssetFund extends TwResource {
    private String accountNumber;
    private String asset;

    /**
     * May be null; hasClearingFees treats null as no fee.
     */
    private BigDecimal clearingFeeNotional;

    private String currency;
    /**
     * Raw direction text, kept as received. Only getTransferDirection interprets it, and only the
     * value "deposit", in any letter case, means incoming.
     */
    private String direction;

    /**
     * Null is allowed here, as in clearingFeeNotional; the fee checks treat null, zero and
     * negative values as no fee.
     */
    private BigDecimal networkFeeNotional;
    private BigDecimal networkFeeQuantity;
    private BigDecimal notionalValue;
    private String onChainTransactionHash;
    private BigDecimal quantity;
    private String status;

    /**
     * Each address is a separate object set through its setter. Nothing in this class creates
     * them, so both stay null until set.
     */
    private DigitalAssetClearingAddress digitalAssetClearingAddress;
    private DigitalAssetCustomerAddress digitalAssetCustomerAddress;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public BigDecimal getClearingFeeNotional() {
        return clearingFeeNotional;
    }

    public void setClearingFeeNotional(BigDecimal clearingFeeNotional) {
        this.clearingFeeNotional = clearingFeeNotional;
    }

    @Override
    public Date getCreatedAt() {
        return super.getCreatedAt();
    }

    @Override
    public void setCreatedAt(Date createdAt) {
        super.setCreatedAt(createdAt);
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public BigDecimal getNetworkFeeNotional() {
        return networkFeeNotional;
    }

    public void setNetworkFeeNotional(BigDecimal networkFeeNotional) {
        this.networkFeeNotional = networkFeeNotional;
    }

    public BigDecimal getNetworkFeeQuantity() {
        return networkFeeQuantity;
    }

    public void setNetworkFeeQuantity(BigDecimal networkFeeQuantity) {
        this.networkFeeQuantity = networkFeeQuantity;
    }

    public BigDecimal getNotionalValue() {
        return notionalValue;
    }

    public void setNotionalValue(BigDecimal notionalValue) {
        this.notionalValue = notionalValue;
    }

    public String getOnChainTransactionHash() {
        return onChainTransactionHash;
    }

    public void setOnChainTransactionHash(String onChainTransactionHash) {
        this.onChainTransactionHash = onChainTransactionHash;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DigitalAssetClearingAddress getDigitalAssetClearingAddress() {
        return digitalAssetClearingAddress;
    }

    public void setDigitalAssetClearingAddress(DigitalAssetClearingAddress digitalAssetClearingAddress) {
        this.digitalAssetClearingAddress = digitalAssetClearingAddress;
    }

    public DigitalAssetCustomerAddress getDigitalAssetCustomerAddress() {
        return digitalAssetCustomerAddress;
    }

    public void setDigitalAssetCustomerAddress(DigitalAssetCustomerAddress digitalAssetCustomerAddress) {
        this.digitalAssetCustomerAddress = digitalAssetCustomerAddress;
    }

    /**
     * Returns the direction of the transfer:
     * - INCOMING when direction is "deposit" (case-insensitive)
     * - OUTGOING for any other direction
     *
     * @return TransferDirection enum value
     */
    public TransferDirection getTransferDirection() {
        // The literal is the receiver, so a null direction gives false and falls to OUTGOING
        // instead of throwing. For example, "Deposit" gives INCOMING, while "withdrawal", "" and
        // null all give OUTGOING.
        return "deposit".equalsIgnoreCase(direction)
                ? TransferDirection.INCOMING
                : TransferDirection.OUTGOING;
    }

    /**
     * Checks if this transaction has network fees
     */
    public boolean hasNetworkFees() {
        // compareTo ignores scale, so 0.00 counts as zero: null, 0.00 and -1 give false, while
        // 0.0001 gives true.
        return networkFeeNotional != null && networkFeeNotional.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Checks if this transaction has clearing fees
     */
    public boolean hasClearingFees() {
        // Same rule as hasNetworkFees, applied to the clearing fee notional.
        return clearingFeeNotional != null && clearingFeeNotional.compareTo(BigDecimal.ZERO) > 0;
    }
}
