// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.BouleObject;

import java.util.Date;
import java.util.Objects;

import tasty.common.Percent;

/**
 * The implied volatility of one option expiration of an underlying.
 */
public class QuoteExpiration extends BouleObject {

    /**
     * The boule Key is written out in full because the nested class Key below would otherwise take
     * that name inside this class. impliedVolatility is the only property that reports changes.
     */
    public enum Property implements com.cylania.boule.Key {
        impliedVolatility
    }

    /**
     * The identity of this expiration, fixed at construction. QuoteExpirations reads it through
     * its key accessor to find or create this object.
     */
    private final Key key;
    private Percent impliedVolatility;

    public QuoteExpiration(Key key) {
        this.key = key;
    }

    public Key getKey() {
        return key;
    }

    public Percent getImpliedVolatility() {
        return impliedVolatility;
    }

    public void setImpliedVolatility(Percent impliedVolatility) {
        // The event takes the old volatility before the field is replaced and is triggered after
        // it, so listeners read the new value.
        ChangeEvent event = willTrigger(Property.impliedVolatility, this.impliedVolatility, impliedVolatility);
        this.impliedVolatility = impliedVolatility;
        trigger(event);
    }

    /**
     * Identifies an expiration: chain type, expiration code, date and time, settlement type.
     */
    public static final class Key {
        private final OptionChainType optionChainType;
        private final int expirationCode;
        private final Date expirationDateTime;
        private final OptionSettlementType settlementType;

        public Key(OptionChainType optionChainType, int expirationCode, Date expirationDateTime,
                   OptionSettlementType settlementType) {
            this.optionChainType = optionChainType;
            this.expirationCode = expirationCode;
            this.expirationDateTime = expirationDateTime;
            this.settlementType = settlementType;
        }

        public OptionChainType getOptionChainType() {
            return optionChainType;
        }

        public int getExpirationCode() {
            return expirationCode;
        }

        public Date getExpirationDateTime() {
            return expirationDateTime;
        }

        public OptionSettlementType getSettlementType() {
            return settlementType;
        }

        /**
         * Chain type and settlement type are compared with ==, and the date with Objects.equals,
         * so two null dates match. Two keys are equal only when all four fields agree.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Key)) {
                return false;
            }
            Key other = (Key) o;
            return optionChainType == other.optionChainType && expirationCode == other.expirationCode
                    && Objects.equals(expirationDateTime, other.expirationDateTime) && settlementType == other.settlementType;
        }

        /**
         * Hashes the same four fields that equals compares, so equal keys always hash alike and
         * can serve as map keys.
         */
        @Override
        public int hashCode() {
            return Objects.hash(optionChainType, expirationCode, expirationDateTime, settlementType);
        }
    }
}
