/*
 * Model of a customer's digital asset address, filled by DigitalAssetCustomerAddressDeSer or by
 * the full constructor, with derived checks on top of the raw fields. Status, removal time and the
 * two block flags together decide whether deposits or withdrawals are allowed.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwResource;

import java.util.Date;

public class DigitalAssetCustomerAddress extends TwResource {

    private String accountNumber;
    private String address;
    private String asset;
    private boolean depositsBlocked;
    private String memo;
    private String name;
    /**
     * Any non-null value makes isRemoved true and so blocks both canDeposit and canWithdraw.
     */
    private Date removedAt;
    private String status;
    private boolean withdrawalsBlocked;

    public DigitalAssetCustomerAddress() {
    }

    /**
     * Sets every field except id, which lives in TwResource and stays unset here.
     */
    public DigitalAssetCustomerAddress(String accountNumber, String address, String asset,
                                       boolean depositsBlocked, String memo, String name,
                                       Date removedAt, String status, boolean withdrawalsBlocked) {
        this.accountNumber = accountNumber;
        this.address = address;
        this.asset = asset;
        this.depositsBlocked = depositsBlocked;
        this.memo = memo;
        this.name = name;
        this.removedAt = removedAt;
        this.status = status;
        this.withdrawalsBlocked = withdrawalsBlocked;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public boolean isDepositsBlocked() {
        return depositsBlocked;
    }

    public void setDepositsBlocked(boolean depositsBlocked) {
        this.depositsBlocked = depositsBlocked;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getRemovedAt() {
        return removedAt;
    }

    public void setRemovedAt(Date removedAt) {
        this.removedAt = removedAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isWithdrawalsBlocked() {
        return withdrawalsBlocked;
    }

    public void setWithdrawalsBlocked(boolean withdrawalsBlocked) {
        this.withdrawalsBlocked = withdrawalsBlocked;
    }

    /**
     * Case-insensitive, so ACTIVE also passes; a null status gives false rather than an exception.
     */
    public boolean isActive() {
        return "active".equalsIgnoreCase(status);
    }

    public boolean isRemoved() {
        return removedAt != null;
    }

    /**
     * True only when both directions are blocked; one flag alone leaves it false even though
     * canDeposit or canWithdraw may already be false.
     */
    public boolean isBlocked() {
        return depositsBlocked && withdrawalsBlocked;
    }

    /**
     * Needs all three conditions: deposits not blocked, status active and no removal time. For
     * example, an active, unblocked address with removedAt set still returns false.
     */
    public boolean canDeposit() {
        return !depositsBlocked && isActive() && !isRemoved();
    }

    /**
     * Same three conditions as canDeposit, with the withdrawal flag in place of the deposit flag.
     */
    public boolean canWithdraw() {
        return !withdrawalsBlocked && isActive() && !isRemoved();
    }

    /**
     * Null addresses count as invalid, and so do blank ones, e.g. "  " trims to empty.
     */
    public boolean isValidAddress() {
        return address != null && !address.trim().isEmpty();
    }

    /**
     * Same rule for the memo: null or blank means no memo.
     */
    public boolean hasMemo() {
        return memo != null && !memo.trim().isEmpty();
    }

    /**
     * Includes id from TwResource alongside all nine fields, with strings quoted.
     */
    @Override
    public String toString() {
        return "DigitalAssetCustomerAddress{" +
                "id=" + id +
                ", accountNumber='" + accountNumber + '\'' +
                ", address='" + address + '\'' +
                ", asset='" + asset + '\'' +
                ", depositsBlocked=" + depositsBlocked +
                ", memo='" + memo + '\'' +
                ", name='" + name + '\'' +
                ", removedAt=" + removedAt +
                ", status='" + status + '\'' +
                ", withdrawalsBlocked=" + withdrawalsBlocked +
                '}';
    }
}
