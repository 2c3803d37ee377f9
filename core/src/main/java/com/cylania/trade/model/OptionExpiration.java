// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Comparator;
import java.util.Date;

/**
 * One expiration of an option chain with its strikes.
 */
public class OptionExpiration {
    /**
     * Earlier expirations first.
     */
    public static final Comparator<OptionExpiration> BY_DATE = Comparator.comparing(OptionExpiration::getDate);

    /**
     * The date text as the server sent it, kept next to the parsed date; the two fields are set
     * separately and are not checked against each other.
     */
    private String dateRaw;
    /**
     * BY_DATE compares on this field through Comparator.comparing, which throws
     * NullPointerException on a null key. Set it on every expiration before sorting with that
     * comparator.
     */
    private Date date;
    /**
     * Plain int that stays 0 until set, so 0 cannot be told apart from a code that was never
     * given.
     */
    private int expirationCode;
    private OptionExpirationType expirationType;
    private OptionSettlementType settlementType;
    private String extraDetails;
    /**
     * Starts as an empty list, so getStrikes returns a list rather than null until setStrikes
     * replaces it. setStrikes swaps in the caller's list instead of copying its entries.
     */
    private OptionStrikes strikes = new OptionStrikes(0);
    private Security underlyingSecurity;
    private boolean activeMonthContract;
    /**
     * Only a reference to a chain. Setting it does not add this expiration to that chain's
     * expirations list, and adding it to that list does not set this field.
     */
    private OptionChain optionChain;
    /**
     * The field and accessors are named futuresOption while the type is FutureOptionProductCode.
     * Keep that spelling when renaming, or callers of the accessors break.
     */
    private FutureOptionProductCode futuresOptionProductCode;

    public String getDateRaw() {
        return dateRaw;
    }

    public void setDateRaw(String dateRaw) {
        this.dateRaw = dateRaw;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getExpirationCode() {
        return expirationCode;
    }

    public void setExpirationCode(int expirationCode) {
        this.expirationCode = expirationCode;
    }

    public OptionExpirationType getExpirationType() {
        return expirationType;
    }

    public void setExpirationType(OptionExpirationType expirationType) {
        this.expirationType = expirationType;
    }

    public OptionSettlementType getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(OptionSettlementType settlementType) {
        this.settlementType = settlementType;
    }

    public String getExtraDetails() {
        return extraDetails;
    }

    public void setExtraDetails(String extraDetails) {
        this.extraDetails = extraDetails;
    }

    public OptionStrikes getStrikes() {
        return strikes;
    }

    public void setStrikes(OptionStrikes strikes) {
        this.strikes = strikes;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public void setUnderlyingSecurity(Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
    }

    public boolean isActiveMonthContract() {
        return activeMonthContract;
    }

    public void setActiveMonthContract(boolean activeMonthContract) {
        this.activeMonthContract = activeMonthContract;
    }

    public OptionChain getOptionChain() {
        return optionChain;
    }

    public void setOptionChain(OptionChain optionChain) {
        this.optionChain = optionChain;
    }

    public FutureOptionProductCode getFuturesOptionProductCode() {
        return futuresOptionProductCode;
    }

    public void setFuturesOptionProductCode(FutureOptionProductCode futuresOptionProductCode) {
        this.futuresOptionProductCode = futuresOptionProductCode;
    }
}
