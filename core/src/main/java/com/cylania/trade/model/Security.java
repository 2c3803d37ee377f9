// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Date;
import java.util.Objects;

/**
 * An immutable instrument: a symbol of an asset type, with the option or futures details that
 * apply to it. Two securities are equal when their symbols and asset types are equal.
 */
public class Security {
    /**
     * Only symbol and assetType decide equality and hash. Two securities with the same symbol and
     * type but a different strike or expiration count as the same one.
     */
    private final String symbol;
    private final AssetType assetType;
    private final String description;
    private final String rootSymbol;
    /**
     * Null for an underlying, in which case getUnderlyingSecurity returns this security itself.
     */
    private final Security underlyingSecurity;
    private final int expirationCode;
    private final Date expirationDate;
    private final double strikePrice;
    private final OptionType callOrPut;
    private final boolean amSettled;
    private final OptionChainType optionChainType;

    /**
     * Protected and fed from a Builder, so a subclass can extend both. Each field is assigned once
     * here, so calling the builder's setters later does not change a security already made.
     */
    protected Security(Builder builder) {
        this.symbol = builder.symbol;
        this.assetType = builder.assetType;
        this.description = builder.description;
        this.rootSymbol = builder.rootSymbol;
        this.underlyingSecurity = builder.underlyingSecurity;
        this.expirationCode = builder.expirationCode;
        this.expirationDate = builder.expirationDate;
        this.strikePrice = builder.strikePrice;
        this.callOrPut = builder.callOrPut;
        this.amSettled = builder.amSettled;
        this.optionChainType = builder.optionChainType;
    }

    /**
     * Starts a builder with the two fields every security needs. The other fields keep their
     * defaults (null, 0 or false) unless they are set.
     */
    public static Builder build(String symbol, AssetType assetType) {
        return new Builder(symbol, assetType);
    }

    /**
     * A security that options can be written on; it is its own root.
     */
    public static Security underlying(String symbol, AssetType assetType, String description) {
        // For example, stock("ABC") gives symbol ABC, root symbol ABC, a null description and a
        // null underlying security. getUnderlyingSecurity then returns the stock itself.
        return build(symbol, assetType).setRootSymbol(symbol).setDescription(description).toSecurity();
    }

    public static Security stock(String symbol) {
        return underlying(symbol, AssetType.STOCK, null);
    }

    public String getSymbol() {
        return symbol;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public String getDescription() {
        return description;
    }

    public String getRootSymbol() {
        return rootSymbol;
    }

    /**
     * The security an option or a derived contract is written on; an underlying is its own.
     */
    public Security getUnderlyingSecurity() {
        // Returning this instead of null lets callers reach the underlying of any security without
        // a null check.
        return null != underlyingSecurity ? underlyingSecurity : this;
    }

    public int getExpirationCode() {
        return expirationCode;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public OptionType getCallOrPut() {
        return callOrPut;
    }

    public boolean isAmSettled() {
        return amSettled;
    }

    public OptionChainType getOptionChainType() {
        return optionChainType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Security)) {
            return false;
        }
        Security other = (Security) o;
        // Objects.equals lets a null symbol match only another null symbol. assetType is compared
        // with ==.
        return Objects.equals(symbol, other.symbol) && assetType == other.assetType;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal securities hash alike, as
        // hash-based collections require.
        return Objects.hash(symbol, assetType);
    }

    @Override
    public String toString() {
        // Prints the symbol alone, so two securities with the same symbol but different asset
        // types print the same.
        return symbol;
    }

    /**
     * Collects the fields of a security; toSecurity makes it.
     */
    public static class Builder {
        /**
         * Symbol and asset type are fixed when the builder starts. The other fields may be set in
         * any order and more than once, and the last value wins.
         */
        private final String symbol;
        private final AssetType assetType;
        private String description;
        private String rootSymbol;
        private Security underlyingSecurity;
        private int expirationCode;
        private Date expirationDate;
        private double strikePrice;
        private OptionType callOrPut;
        private boolean amSettled;
        private OptionChainType optionChainType;

        /**
         * Reached only through Security.build or a subclass.
         */
        protected Builder(String symbol, AssetType assetType) {
            this.symbol = symbol;
            this.assetType = assetType;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setRootSymbol(String rootSymbol) {
            this.rootSymbol = rootSymbol;
            return this;
        }

        public Builder setUnderlyingSecurity(Security underlyingSecurity) {
            this.underlyingSecurity = underlyingSecurity;
            return this;
        }

        public Builder setExpirationCode(int expirationCode) {
            this.expirationCode = expirationCode;
            return this;
        }

        public Builder setExpirationDate(Date expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }

        public Builder setStrikePrice(double strikePrice) {
            this.strikePrice = strikePrice;
            return this;
        }

        public Builder setCallOrPut(OptionType callOrPut) {
            this.callOrPut = callOrPut;
            return this;
        }

        public Builder setAmSettled(boolean amSettled) {
            this.amSettled = amSettled;
            return this;
        }

        public Builder setOptionChainType(OptionChainType optionChainType) {
            this.optionChainType = optionChainType;
            return this;
        }

        /**
         * Each call makes a new Security from the builder's current values, so one builder can
         * make several securities.
         */
        public Security toSecurity() {
            return new Security(this);
        }
    }
}
