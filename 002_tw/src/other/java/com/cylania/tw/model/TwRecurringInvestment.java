/*
 * Models a recurring investment plan for an account: amount, frequency, funding method, status,
 * dates and target security, exposed to JS through JsType and JsProperty. The static create method
 * fills every field from raw values and uses TwSymbolUtil to build the Security from a symbol
 * string and an instrument type. createForOrder starts from an existing Security, splits it into
 * those two strings and calls create, leaving the id and server-side dates null. The status checks
 * derived from Status decide which actions apply, and request errors are held in a BouleProperty.
 */
package com.cylania.tw.model;

import com.cylania.boule.BouleProperty;
import com.cylania.boule.Key;
import com.cylania.model.ErrorContainer;
import com.cylania.model.HasDetailedErrors;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.RequestState;

import java.util.Date;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

@JsType
public class TwRecurringInvestment extends RequestState implements HasDetailedErrors {

    public static final String ACH_DEPOSIT = "ACH Deposit";
    public static final String BUYING_POWER = "Buying Power";

    public enum Frequency {
        Weekly,
        Biweekly,
        Monthly,
    }

    /**
     * Each funding method carries a display label, which toString returns and parse maps back, so
     * parse(m.toString()) returns m for both constants.
     */
    public enum FundingMethod {
        BP(BUYING_POWER),
        ACH(ACH_DEPOSIT);

        private final String label;

        FundingMethod(String label) {
            this.label = label;
        }

        @JsMethod
        @Override
        public String toString() {
            return label;
        }

        /**
         * Matches the label exactly and case-sensitively, and any other text, including null,
         * returns null rather than throwing.
         */
        public static FundingMethod parse(String label) {
            if (BUYING_POWER.equals(label)) {
                return BP;
            } else if (ACH_DEPOSIT.equals(label)) {
                return ACH;
            }
            return null;
        }
    }

    public enum Status {
        Active,
        Paused,
        Cancelled,
    }

    public enum Property implements Key {
        errorContainer
    }

    /**
     * Unlike the other fields, the error container sits in a BouleProperty keyed by
     * Property.errorContainer, and errorContainerProperty exposes the holder itself.
     */
    private final BouleProperty<ErrorContainer> errorContainer = new BouleProperty<>(this, Property.errorContainer);

    private String id;
    private String accountNumber;
    private double amount;
    private Date createdAt;
    private Frequency frequency;
    private FundingMethod fundingMethod;
    private Date nextTradeDate;
    private Security security;
    private Status status;
    private Date startDate;

    @JsProperty
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Date getNextTradeDate() {
        return nextTradeDate;
    }

    public void setNextTradeDate(Date nextTradeDate) {
        this.nextTradeDate = nextTradeDate;
    }

    @JsProperty
    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security symbol) {
        this.security = symbol;
    }

    @JsProperty
    public FundingMethod getFundingMethod() {
        return fundingMethod;
    }

    public void setFundingMethod(FundingMethod fundingMethod) {
        this.fundingMethod = fundingMethod;
    }

    @JsProperty
    public Frequency getFrequency() {
        return frequency;
    }

    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @JsProperty
    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    @JsMethod
    public BouleProperty<ErrorContainer> errorContainerProperty() {
        return errorContainer;
    }

    @JsProperty
    public ErrorContainer getErrorContainer() {
        return errorContainer.get();
    }

    @Override
    public void setErrorContainer(final ErrorContainer errorContainer) {
        this.errorContainer.set(errorContainer);
    }

    /**
     * These status checks call equals on status, so status must be set first, or they throw
     * NullPointerException.
     */
    @JsProperty
    public boolean isActive() {
        return status.equals(Status.Active);
    }

    @JsProperty
    public boolean isPaused() {
        return status.equals(Status.Paused);
    }

    @JsProperty
    public boolean isCancelled() {
        return status.equals(Status.Cancelled);
    }

    /**
     * With a non-null status this is true only for Active, because Paused and Cancelled are both
     * excluded.
     */
    @JsProperty
    public boolean isEditable() {
        return !isCancelled() && !isPaused();
    }

    /**
     * Returns true for Active and Paused, so only a cancelled plan cannot be cancelled again.
     */
    @JsProperty
    public boolean isCancellable() {
        return !status.equals(Status.Cancelled);
    }

    @JsProperty
    public boolean isPausable() {
        return status.equals(Status.Active);
    }

    @JsProperty
    public boolean isResumable() {
        return status.equals(Status.Paused);
    }

    @JsProperty
    public boolean isACH() {
        return fundingMethod == FundingMethod.ACH;
    }

    /**
     * Sets each field in turn, but the security is not passed in; it is rebuilt by
     * TwSymbolUtil.toSecurity from symbol and instrumentType, so both strings must be in the form
     * that helper accepts.
     */
    public static TwRecurringInvestment create(String id, String accountNumber,
            double amount, Date createdAt, Frequency frequency, FundingMethod fundingMethod,
            String instrumentType, Date nextTradeDate, Status status,
            Date startDate, String symbol) {
        final TwRecurringInvestment recurringInvestment = new TwRecurringInvestment();
        recurringInvestment.setId(id);
        recurringInvestment.setAccountNumber(accountNumber);
        recurringInvestment.setAmount(amount);
        recurringInvestment.setCreatedAt(createdAt);
        recurringInvestment.setFrequency(frequency);
        recurringInvestment.setFundingMethod(fundingMethod);
        recurringInvestment.setNextTradeDate(nextTradeDate);
        recurringInvestment.setStatus(status);
        recurringInvestment.setStartDate(startDate);
        recurringInvestment.setSecurity(TwSymbolUtil.toSecurity(symbol, instrumentType));
        return recurringInvestment;
    }


    /**
     * Produces a plan with null id, createdAt and nextTradeDate. The security's asset type is
     * converted with TwSymbolUtil.toTwAssetType, then create turns it back into a Security
     * together with the symbol. A null account becomes an empty account number, so a null account
     * with Weekly frequency gives accountNumber "" and frequency Weekly.
     */
    public static TwRecurringInvestment createForOrder(Account account, // can be null
            double amount, Frequency frequency, FundingMethod fundingMethod,
            Status status, Date startDate, Security security) {
        // This check comes first because the next two lines dereference security.
        if (security == null) {
            throw new IllegalArgumentException("Security cannot be null!");
        }
        String symbol = security.getSymbol();
        String instrumentType = TwSymbolUtil.toTwAssetType(security.getAssetType());
        return create(null, account == null ? "" : account.getAccountId(),
                amount, null, frequency, fundingMethod,
                instrumentType, null, status, startDate, symbol);
    }


}
