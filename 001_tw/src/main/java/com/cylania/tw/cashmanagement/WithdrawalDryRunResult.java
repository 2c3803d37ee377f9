package com.cylania.tw.cashmanagement;

import java.math.BigDecimal;

/**
 * The server's check of a withdrawal before it is sent: the amount asked for, the most that may
 * be withdrawn, and whether the amount is allowed.
 */
public class WithdrawalDryRunResult {

    private final BigDecimal amount;
    private final BigDecimal permittedWithdrawalAmount;
    private final boolean valid;

    public WithdrawalDryRunResult(BigDecimal amount, BigDecimal permittedWithdrawalAmount, boolean valid) {
        this.amount = amount;
        this.permittedWithdrawalAmount = permittedWithdrawalAmount;
        this.valid = valid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getPermittedWithdrawalAmount() {
        return permittedWithdrawalAmount;
    }

    public boolean isValid() {
        return valid;
    }
}
