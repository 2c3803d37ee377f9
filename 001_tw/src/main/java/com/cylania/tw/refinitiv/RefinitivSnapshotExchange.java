/*
 * Immutable exchange descriptor for a snapshot report whose three strings are never null. The
 * constructor replaces each null argument with "--", which is what the @NonNull getters rely on,
 * so callers can display the values without null checks.
 */
package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import tasty.common.util.NullSafeUtil;

public final class RefinitivSnapshotExchange {
    private final String code;
    private final String country;
    private final String exchangeName;

    public RefinitivSnapshotExchange(String code, String country, String exchangeName) {
        this.code = NullSafeUtil.orDefault(code, "--");
        this.country = NullSafeUtil.orDefault(country, "--");
        this.exchangeName = NullSafeUtil.orDefault(exchangeName, "--");
    }

    @NonNull
    public String getCode() {
        return code;
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    @NonNull
    public String getExchangeName() {
        return exchangeName;
    }
}
