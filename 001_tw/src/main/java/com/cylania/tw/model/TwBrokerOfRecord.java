/*
 * Lists brokers of record together with the exact strings they are serialized as. Fixed category
 * sets answer whether a value is an IG broker or a tastytrade broker. parse turns raw text into a
 * constant and falls back to VOID for anything it does not recognize.
 */
package com.cylania.tw.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import jsinterop.annotations.JsType;

import tasty.common.util.StringUtil;

@JsType
public enum TwBrokerOfRecord {

    IG_UK("IG UK"),
    TASTYTRADE_US("tastytrade US"),
    /**
     * The fallback for empty or unknown input, which also matches the literal string "void".
     */
    VOID("void")

    ;

    //======================================================================
    //== Category Constants
    //======================================================================
    public static final Set<TwBrokerOfRecord> IS_IG = Collections.unmodifiableSet(EnumSet.of(IG_UK));
    /**
     * Each category set is unmodifiable and currently holds one constant, so isIg and isTastytrade
     * are each true for exactly one constant.
     */
    public static final Set<TwBrokerOfRecord> IS_TASTYTRADE = Collections.unmodifiableSet(EnumSet.of(TASTYTRADE_US));

    //======================
    // Variables
    //======================
    private final String serialized;

    TwBrokerOfRecord(String serialized) {
        this.serialized = serialized;
    }

    public String getSerialized() {
        return serialized;
    }

    public boolean isIg() {
        return IS_IG.contains(this);
    }

    public boolean isTastytrade() {
        return IS_TASTYTRADE.contains(this);
    }

    public static TwBrokerOfRecord parse(String rawValue) {
        // The input is trimmed but matched case-sensitively. For example, " IG UK " gives IG_UK,
        // while "ig uk" gives VOID.
        if (StringUtil.isEmpty(rawValue)) return TwBrokerOfRecord.VOID;
        else return Arrays.stream(TwBrokerOfRecord.values())
                          .filter(v -> v.getSerialized().equals(rawValue.trim()))
                          .findFirst()
                          .orElse(TwBrokerOfRecord.VOID);
    }
}
