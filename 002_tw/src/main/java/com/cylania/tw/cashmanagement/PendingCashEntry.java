/*
 * Holds one pending cash entry on an account: its amount, state, expiry, release details and a
 * free-text description. Every field has a plain getter and setter except direction, which has no
 * setter and is recomputed from the description each time setDescription runs. Until a description
 * is set, direction stays null.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwResource;

import java.util.Date;

public class PendingCashEntry extends TwResource {
    private static final String WITHDRAWAL = "withdrawal";

    private String accountNumber;
    private int apexCashActivityId;
    private double amount;
    private PendingCashEntryState state;
    private Date expirationDate;
    private Date releasedAt;
    private int releasedByUserId;
    private String description;

    /**
     * Derived, never assigned directly. The deserializer's schema lists no key for it, so it gets
     * filled only when the description is applied through setDescription.
     */
    private PendingCashEntryDirection direction;

    public PendingCashEntryDirection getDirection() {
        return direction;
    }

    /**
     * Case-insensitive substring test. For example, "ACH Withdrawal pending" lowercases to contain
     * "withdrawal" and gives WITHDRAWAL, while "Incoming wire" gives DEPOSIT. Any text without the
     * word, including an empty string, falls to DEPOSIT.
     */
    private PendingCashEntryDirection determineDirection() {
        if (description.toLowerCase().contains(WITHDRAWAL)) {
            return PendingCashEntryDirection.WITHDRAWAL;
        } else {
            return PendingCashEntryDirection.DEPOSIT;
        }
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public int getApexCashActivityId() {
        return apexCashActivityId;
    }

    public void setApexCashActivityId(int apexCashActivityId) {
        this.apexCashActivityId = apexCashActivityId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public PendingCashEntryState getState() {
        return state;
    }

    public void setState(PendingCashEntryState state) {
        this.state = state;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getReleasedAt() {
        return releasedAt;
    }

    public void setReleasedAt(Date releasedAt) {
        this.releasedAt = releasedAt;
    }

    public int getReleasedByUserId() {
        return releasedByUserId;
    }

    public void setReleasedByUserId(int releasedByUserId) {
        this.releasedByUserId = releasedByUserId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        // Must follow the assignment so the check reads the new text. A null description fails in
        // determineDirection with a NullPointerException.
        this.direction = determineDirection();
    }
}
