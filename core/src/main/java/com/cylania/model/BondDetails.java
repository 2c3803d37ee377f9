// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reference data of a bond or other fixed income security (the symbol is its CUSIP). Every
 * created instance is remembered by security, so lookup finds the latest details loaded for it.
 */
public final class BondDetails {
    private static final Map<Security, BondDetails> CREATED = new ConcurrentHashMap<>();

    private final Security security;
    private final boolean active;
    private final String description;
    private final double faceValue;
    private final String type;
    private final Date maturityDate;
    private final String issuer;

    private BondDetails(Security security, boolean active, String description, double faceValue, String type,
                        Date maturityDate, String issuer) {
        this.security = security;
        this.active = active;
        this.description = description;
        this.faceValue = faceValue;
        this.type = type;
        this.maturityDate = maturityDate;
        this.issuer = issuer;
    }

    public static BondDetails create(Security security, boolean active, String description, double faceValue,
                                     String type, Date maturityDate, String issuer) {
        BondDetails details = new BondDetails(security, active, description, faceValue, type, maturityDate, issuer);
        CREATED.put(security, details);
        return details;
    }

    /**
     * A bond given by its symbol; no issuer.
     */
    public static BondDetails create(String symbol, boolean active, String description, double faceValue, String type,
                                     Date maturityDate) {
        return create(TwSymbolUtil.toSecurity(symbol, AssetType.BOND), active, description, faceValue, type, maturityDate, null);
    }

    /**
     * Null when no details were created for the security (or it is null).
     */
    public static BondDetails lookup(Security security) {
        return null == security ? null : CREATED.get(security);
    }

    public Security getSecurity() {
        return security;
    }

    public String getSymbol() {
        return security.getSymbol();
    }

    public boolean isActive() {
        return active;
    }

    public String getDescription() {
        return description;
    }

    public double getFaceValue() {
        return faceValue;
    }

    public String getType() {
        return type;
    }

    public Date getMaturityDate() {
        return maturityDate;
    }

    public String getIssuer() {
        return issuer;
    }
}
