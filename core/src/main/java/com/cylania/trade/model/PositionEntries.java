// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.ArrayProxyMap;

import java.util.function.Predicate;

/**
 * Position entries of one kind of asset (stocks, options or bonds) keyed by security;
 * findByKeyElseCreate creates the entry of a security not held yet.
 */
public class PositionEntries extends ArrayProxyMap<Security, PositionEntry> {
    private final Predicate<AssetType> acceptedTypes;

    public PositionEntries(Predicate<AssetType> acceptedTypes) {
        super(PositionEntry.class, PositionEntry.KEY_ACCESSOR, PositionEntry::new);
        this.acceptedTypes = acceptedTypes;
    }

    /**
     * True when the entry's asset type belongs in this collection.
     */
    public boolean accepts(PositionEntry entry) {
        return acceptedTypes.test(entry.getAssetType());
    }
}
