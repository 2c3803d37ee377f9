/*
 * Pairs a quantity-precision entry with the target it applies to, either a single security or a
 * whole asset type. TwFractionalQuantityScaleHelper files it by security when one is set and by
 * asset type otherwise.
 */
package com.cylania.tw.model;

import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.FractionalQuantityScaleHelper;
import com.cylania.trade.model.Security;

public final class TwFractionalQuantityScale {
    
    private final FractionalQuantityScaleHelper.Entry entry;
    private final Security security;
    private final AssetType assetType;
    
    public TwFractionalQuantityScale(
            final Security security,
            final AssetType assetType,
            final int maximumIncrementPrecision,
            final int minimumIncrementPrecision
    ) {
        // At least one target is required; if both are set, the helper files the scale under the
        // security.
        if (null == security && null == assetType) {
            throw new IllegalArgumentException("security and assetType cannot both be null");
        }
        
        this.security = security;
        this.assetType = assetType;
        // The maximum and minimum increment precision are passed to the entry unchanged.
        this.entry = new FractionalQuantityScaleHelper.Entry(maximumIncrementPrecision, minimumIncrementPrecision);
    }
    
    public FractionalQuantityScaleHelper.Entry getEntry() {
        return this.entry;
    }
    
    public Security getSecurity() {
        return this.security;
    }
    
    public AssetType getAssetType() {
        return this.assetType;
    }
}
