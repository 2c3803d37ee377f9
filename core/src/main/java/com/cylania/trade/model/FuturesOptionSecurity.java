// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Date;

/**
 * An option on a futures contract. Besides the option fields it keeps the option root symbol
 * (the option product) and the option expiration code of its symbol.
 */
public class FuturesOptionSecurity extends Security {
    private final String optionRootSymbol;
    private final String optionExpirationCode;

    /**
     * Security's constructor takes the common fields from the same builder first. Then the two
     * option fields are copied into final fields, so later builder calls do not change this
     * object's values for them.
     */
    private FuturesOptionSecurity(Builder builder) {
        super(builder);
        this.optionRootSymbol = builder.optionRootSymbol;
        this.optionExpirationCode = builder.optionExpirationCode;
    }

    /**
     * The Builder fixes the asset type to FUTURES_OPTION, so callers supply only the symbol.
     */
    public static Builder build(String symbol) {
        return new Builder(symbol);
    }

    public String getOptionRootSymbol() {
        return optionRootSymbol;
    }

    public String getOptionExpirationCode() {
        return optionExpirationCode;
    }

    public static class Builder extends Security.Builder {
        private String optionRootSymbol;
        private String optionExpirationCode;

        protected Builder(String symbol) {
            super(symbol, AssetType.FUTURES_OPTION);
        }

        public Builder setOptionRootSymbol(String optionRootSymbol) {
            this.optionRootSymbol = optionRootSymbol;
            return this;
        }

        public Builder setOptionExpirationCode(String optionExpirationCode) {
            this.optionExpirationCode = optionExpirationCode;
            return this;
        }

        /**
         * Each override only narrows the return type to this Builder. That keeps a chain able to
         * reach setOptionRootSymbol or setOptionExpirationCode after a base setter, while
         * Security.Builder stores the value.
         */
        @Override
        public Builder setRootSymbol(String rootSymbol) {
            super.setRootSymbol(rootSymbol);
            return this;
        }

        @Override
        public Builder setUnderlyingSecurity(Security underlyingSecurity) {
            super.setUnderlyingSecurity(underlyingSecurity);
            return this;
        }

        @Override
        public Builder setExpirationCode(int expirationCode) {
            super.setExpirationCode(expirationCode);
            return this;
        }

        @Override
        public Builder setExpirationDate(Date expirationDate) {
            super.setExpirationDate(expirationDate);
            return this;
        }

        @Override
        public Builder setStrikePrice(double strikePrice) {
            super.setStrikePrice(strikePrice);
            return this;
        }

        @Override
        public Builder setCallOrPut(OptionType callOrPut) {
            super.setCallOrPut(callOrPut);
            return this;
        }

        public FuturesOptionSecurity toFuturesOptionSecurity() {
            return new FuturesOptionSecurity(this);
        }

        /**
         * Overridden so that code holding this builder as a Security.Builder still gets a
         * FuturesOptionSecurity, one that keeps its option root and expiration code.
         */
        @Override
        public Security toSecurity() {
            return toFuturesOptionSecurity();
        }
    }
}
