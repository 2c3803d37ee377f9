/*
 * Recurring investment plan model exposed to JavaScript through JsType, holding amount, frequency,
 * funding method, security, status, dates and an observable error container. Instances are built
 * through three static factories. create sets every field and turns a symbol and instrument type
 * into a Security through TwSymbolUtil. createForOrder derives that symbol and type from an
 * existing Security for a new plan, and createForEdit fills only the id and the editable amount,
 * frequency and funding method. Only the error container goes through BouleProperty, so property
 * listeners see error changes but not plain field updates.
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

	/**
	 * These labels are shared by FundingMethod.toString and parse, so text round trips:
	 * BP.toString() gives "Buying Power" and parse("Buying Power") gives BP again.
	 */
	public static final String ACH_DEPOSIT = "ACH Deposit";
	public static final String BUYING_POWER = "Buying Power";
	
	public enum Property implements Key {
		errorContainer
	}

	public enum Frequency {
		Weekly, Biweekly, Monthly
	}

	public enum Status {
		Active, Paused, Cancelled
	}

	public enum FundingMethod {
		BP(BUYING_POWER), ACH(ACH_DEPOSIT);

		private final String label;

		private FundingMethod(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}

		/**
		 * Matching uses exact, case-sensitive equals on the constant, so "buying power", any other
		 * text or a null argument returns null rather than throwing.
		 */
		public static FundingMethod parse(String str) {
			if (BUYING_POWER.equals(str)) {
				return BP;
			} else if (ACH_DEPOSIT.equals(str)) {
				return ACH;
			} else {
				return null;
			}
		}
	}

	/**
	 * Bound to this object under Property.errorContainer, so errorContainerProperty and the getter
	 * and setter all read and write the same observable value.
	 */
	private final BouleProperty<ErrorContainer> errorContainer = new BouleProperty<>(this, Property.errorContainer);

	private String id;
	private String accountNumber;
	/**
	 * No range check is done here, so zero or negative amounts are stored as given.
	 */
	private double amount;
	private Date createdAt;
	private Frequency frequency;
	private FundingMethod fundingMethod;
	private Date nextTradeDate;
	private Security security;
	private Status status;
	private Date startDate;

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

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}

	public FundingMethod getFundingMethod() {
		return fundingMethod;
	}

	public void setFundingMethod(FundingMethod fundingMethod) {
		this.fundingMethod = fundingMethod;
	}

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
	public void setErrorContainer(ErrorContainer errorContainer) {
		this.errorContainer.set(errorContainer);
	}
	
	public static TwRecurringInvestment create(String id, String accountNumber, double amount,
			Date createdAt, Frequency frequency, FundingMethod fundingMethod, String instrumentType, Date nextTradeDate,
			Status status, Date startDate, String symbol) {
		TwRecurringInvestment investment = new TwRecurringInvestment();
		investment.setId(id);
		investment.setAccountNumber(accountNumber);
		investment.setAmount(amount);
		investment.setCreatedAt(createdAt);
		investment.setFrequency(frequency);
		investment.setFundingMethod(fundingMethod);
		investment.setNextTradeDate(nextTradeDate);
		investment.setStatus(status);
		investment.setStartDate(startDate);
		// The security is not passed in but rebuilt from the symbol and instrument type, so
		// whatever TwSymbolUtil.toSecurity returns for those two strings, including nulls, becomes
		// the stored value.
		investment.setSecurity(TwSymbolUtil.toSecurity(symbol, instrumentType));
		return investment;
	}
	
	public static TwRecurringInvestment createForOrder(Account account, double amount, Frequency frequency,
			FundingMethod fundingMethod, Status status, Date startDate, Security security) {
		// Checked before getSymbol, which would otherwise fail with a NullPointerException instead
		// of this clearer message.
		if(security == null) {
			throw new IllegalArgumentException("Security cannot be null!");
		}
		final String symbol = security.getSymbol();
		final String instrumentType = TwSymbolUtil.toTwAssetType(security.getAssetType());
		// The id, createdAt and nextTradeDate are passed as null because a new plan has none yet.
		// A null account becomes an empty account number rather than an error.
		return create(null, account == null ? "" : account.getAccountId(), amount, null, frequency, fundingMethod, instrumentType,
				null, status, startDate, symbol);
	}

	public static TwRecurringInvestment createForEdit(String recurringInvestmentId, double amount, Frequency frequency,
			FundingMethod fundingMethod) {
		// Only the id and the three editable values are set. The account number, status, start
		// date and dates stay null, and the security is whatever TwSymbolUtil.toSecurity yields
		// for a null symbol and type.
		return create(recurringInvestmentId, null, amount, null, frequency, fundingMethod, null, null, null, null, null);
	}

}
