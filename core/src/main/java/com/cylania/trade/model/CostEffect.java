// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * Direction of a money amount: a debit is paid, a credit is received, NO_COST is neither.
 */
public enum CostEffect {
    DEBIT(-1, "Debit"), CREDIT(1, "Credit"), NO_COST(0, "None");

    private final int sign;
    private final String code;

    CostEffect(int sign, String code) {
        this.sign = sign;
        this.code = code;
    }

    /**
     * -1 for a debit, 1 for a credit and 0 for no cost.
     */
    public int getSign() {
        return sign;
    }

    public boolean isCredit() {
        return this == CREDIT;
    }

    public boolean isDebit() {
        return this == DEBIT;
    }

    /**
     * Reads the server form ("Debit", "Credit", "None"). Null gives null; other text throws.
     */
    public static CostEffect parse(String value) {
        if (null == value) {
            return null;
        }
        for (CostEffect effect : values()) {
            if (effect.code.equals(value)) {
                return effect;
            }
        }
        throw new IllegalArgumentException("Cost effect: " + value);
    }
}
