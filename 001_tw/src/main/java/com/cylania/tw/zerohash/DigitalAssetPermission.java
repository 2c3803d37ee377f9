/*
 * An immutable answer, for one account, to whether digital asset deposits and withdrawals are
 * allowed. The two flags are independent, so an account may allow one and not the other.
 */
package com.cylania.tw.zerohash;

/**
 * Whether an account may deposit and withdraw digital assets.
 */
public final class DigitalAssetPermission {

    private final String accountNumber;
    private final boolean depositsEnabled;
    private final boolean withdrawalsEnabled;

    /**
     * No argument is checked, so the account number may be null.
     */
    public DigitalAssetPermission(String accountNumber, boolean depositsEnabled, boolean withdrawalsEnabled) {
        this.accountNumber = accountNumber;
        this.depositsEnabled = depositsEnabled;
        this.withdrawalsEnabled = withdrawalsEnabled;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public boolean isDepositsEnabled() {
        return depositsEnabled;
    }

    public boolean isWithdrawalsEnabled() {
        return withdrawalsEnabled;
    }
}
