/*
 * Immutable bundle of platform feature flags plus a broker-of-record value. All nineteen values
 * are passed once, by position, to the constructor. Each getter returns its value unchanged. With
 * every field final and no setters, an instance never changes its fields after construction, so a
 * new object is needed to reflect different settings.
 */
package com.cylania.tw.model;

public class TwPlatformConfiguration {

	/**
	 * Stored exactly as passed, with no null check, so callers of getBrokerOfRecord must handle
	 * null if a caller supplied it.
	 */
	private final TwBrokerOfRecord brokerOfRecord;
	
	/**
	 * The eighteen boolean flags fall into allow, display, hide and trade groups, and each is
	 * independent: nothing in this class checks one flag against another.
	 */
	private final boolean allowAutotrade;
	private final boolean allowDividendReinvesting;
	private final boolean allowFullyPaidSecuritiesLending;
	private final boolean allowOpenApiAccess;
	private final boolean allowSkipTradeConfirmation;
	private final boolean displayCourses;
	private final boolean displayDocumentsAndAgreements;
	private final boolean displayFollowFeed;
	private final boolean displayTastylive;
	private final boolean hideKidInTradeConfirmation;
	private final boolean tradeCryptocurrencyUnderlying;
	private final boolean tradeCryptocurrencyEquities;
	private final boolean tradeCryptocurrencyEquitiesOption;
	private final boolean tradeCryptocurrencyFutures;
	private final boolean tradeEtf;
	private final boolean tradeEtfOption;
	private final boolean tradeFixedIncome;
	private final boolean tradeFx;
	
	/**
	 * The parameter order matches the field declaration order. Because eighteen booleans sit side
	 * by side, swapping two arguments still compiles and silently stores the wrong flag, so new
	 * flags must be added here, to the fields and to every caller in the same position.
	 */
	public TwPlatformConfiguration(TwBrokerOfRecord brokerOfRecord, boolean allowAutotrade,
			boolean allowDividendReinvesting, boolean allowFullyPaidSecuritiesLending, boolean allowOpenApiAccess,
			boolean allowSkipTradeConfirmation, boolean displayCourses, boolean displayDocumentsAndAgreements,
			boolean displayFollowFeed, boolean displayTastylive, boolean hideKidInTradeConfirmation,
			boolean tradeCryptocurrencyUnderlying, boolean tradeCryptocurrencyEquities,
			boolean tradeCryptocurrencyEquitiesOption, boolean tradeCryptocurrencyFutures, boolean tradeEtf,
			boolean tradeEtfOption, boolean tradeFixedIncome, boolean tradeFx) {
		this.brokerOfRecord = brokerOfRecord;
		this.allowAutotrade = allowAutotrade;
		this.allowDividendReinvesting = allowDividendReinvesting;
		this.allowFullyPaidSecuritiesLending = allowFullyPaidSecuritiesLending;
		this.allowOpenApiAccess = allowOpenApiAccess;
		this.allowSkipTradeConfirmation = allowSkipTradeConfirmation;
		this.displayCourses = displayCourses;
		this.displayDocumentsAndAgreements = displayDocumentsAndAgreements;
		this.displayFollowFeed = displayFollowFeed;
		this.displayTastylive = displayTastylive;
		this.hideKidInTradeConfirmation = hideKidInTradeConfirmation;
		this.tradeCryptocurrencyUnderlying = tradeCryptocurrencyUnderlying;
		this.tradeCryptocurrencyEquities = tradeCryptocurrencyEquities;
		this.tradeCryptocurrencyEquitiesOption = tradeCryptocurrencyEquitiesOption;
		this.tradeCryptocurrencyFutures = tradeCryptocurrencyFutures;
		this.tradeEtf = tradeEtf;
		this.tradeEtfOption = tradeEtfOption;
		this.tradeFixedIncome = tradeFixedIncome;
		this.tradeFx = tradeFx;
	}

	public TwBrokerOfRecord getBrokerOfRecord() {
		return brokerOfRecord;
	}

	public boolean isAllowAutotrade() {
		return allowAutotrade;
	}

	public boolean isAllowDividendReinvesting() {
		return allowDividendReinvesting;
	}

	public boolean isAllowFullyPaidSecuritiesLending() {
		return allowFullyPaidSecuritiesLending;
	}

	public boolean isAllowOpenApiAccess() {
		return allowOpenApiAccess;
	}

	public boolean isAllowSkipTradeConfirmation() {
		return allowSkipTradeConfirmation;
	}

	public boolean isDisplayCourses() {
		return displayCourses;
	}

	public boolean isDisplayDocumentsAndAgreements() {
		return displayDocumentsAndAgreements;
	}

	public boolean isDisplayFollowFeed() {
		return displayFollowFeed;
	}

	public boolean isDisplayTastylive() {
		return displayTastylive;
	}

	/**
	 * The name is used as it stands; the getter only echoes the constructor argument.
	 */
	public boolean isHideKidInTradeConfirmation() {
		return hideKidInTradeConfirmation;
	}

	/**
	 * The four cryptocurrency flags are separate, so enabling options does not imply equities or
	 * underlying here.
	 */
	public boolean isTradeCryptocurrencyUnderlying() {
		return tradeCryptocurrencyUnderlying;
	}

	public boolean isTradeCryptocurrencyEquities() {
		return tradeCryptocurrencyEquities;
	}

	public boolean isTradeCryptocurrencyEquitiesOption() {
		return tradeCryptocurrencyEquitiesOption;
	}

	public boolean isTradeCryptocurrencyFutures() {
		return tradeCryptocurrencyFutures;
	}

	public boolean isTradeEtf() {
		return tradeEtf;
	}

	public boolean isTradeEtfOption() {
		return tradeEtfOption;
	}

	public boolean isTradeFixedIncome() {
		return tradeFixedIncome;
	}

	public boolean isTradeFx() {
		return tradeFx;
	}
	
}
