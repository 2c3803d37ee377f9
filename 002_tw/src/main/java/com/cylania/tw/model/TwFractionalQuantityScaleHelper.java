/*
 * Indexes a list of fractional quantity scales into two maps, one keyed by security and one by
 * asset type, and exposes both as read-only views.
 */
package com.cylania.tw.model;

import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.FractionalQuantityScaleHelper;
import com.cylania.trade.model.Security;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwFractionalQuantityScaleHelper implements FractionalQuantityScaleHelper {
    
    private final Map<Security, Entry> bySecurity = new HashMap<>();
    /**
     * A view over the live map, made once; callers cannot change it, but they see what the
     * constructor put in.
     */
    private final Map<Security, Entry> bySecurityUnmodifiable = Collections.unmodifiableMap(this.bySecurity);
    
    private final Map<AssetType, Entry> byAssetType = new HashMap<>();
    private final Map<AssetType, Entry> byAssetTypeUnmodifiable = Collections.unmodifiableMap(this.byAssetType);
    
    public TwFractionalQuantityScaleHelper(final List<TwFractionalQuantityScale> scales) {
        for (TwFractionalQuantityScale scale : scales) {
            // A scale with a security goes only into the security map, even if it also names an
            // asset type. Otherwise it is filed by asset type, which the scale's constructor
            // guarantees is not null. For a repeated key, the later scale replaces the earlier
            // one.
            if (null == scale.getSecurity()) {
                this.byAssetType.put(scale.getAssetType(), scale.getEntry());
            } else {
                this.bySecurity.put(scale.getSecurity(), scale.getEntry());
            }
        }
    }
    
    public Map<Security, Entry> getAllSecurityScales() {
        return this.bySecurityUnmodifiable;
    }
    
    public Map<AssetType, Entry> getAllAssetTypeScales() {
        return this.byAssetTypeUnmodifiable;
    }
}
