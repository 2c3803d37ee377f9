// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.BouleObject;

import java.util.Date;

import tasty.common.Quantity;

/**
 * An observable line that holds a quantity of one security: a position, an order leg, a fill.
 * The security-derived answers (asset type, underlying, expiration) come from getSecurity.
 */
public abstract class SecurityEntry extends BouleObject {

    public abstract Security getSecurity();

    public abstract Quantity getQuantity();

    public abstract CostEffect getCostEffect();

    public abstract PositionType getPositionType();

    public abstract PositionEffect getPositionEffect();

    public boolean isCredit() {
        return getCostEffect().isCredit();
    }

    public boolean isDebit() {
        return getCostEffect().isDebit();
    }

    public AssetType getAssetType() {
        return getSecurity().getAssetType();
    }

    public boolean isOptionLike() {
        return getAssetType().isOptionLike();
    }

    public boolean isStock() {
        return getAssetType().isStock();
    }

    public String getSymbol() {
        return getSecurity().getSymbol();
    }

    /**
     * The underlying of an option, or the security itself when it is an underlying.
     */
    public Security getUnderlyingSecurity() {
        return getSecurity().getUnderlyingSecurity();
    }

    public Date getExpirationDate() {
        return getSecurity().getExpirationDate();
    }
}
