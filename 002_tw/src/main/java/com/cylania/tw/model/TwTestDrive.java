/*
 * A mutable holder for one account's test-drive status: when it was activated, when it expires,
 * whether it has expired, and its profit or loss.
 */
package com.cylania.tw.model;

import com.cylania.trade.model.Cost;

import java.util.Date;

public class TwTestDrive {
	public TwTestDrive() {

	}

	public String accountNumber;
	private Date activatedAt;
	private Date expiresOn;
	private boolean expired;
	private Cost profitLoss;

	/**
	 * Derived only from activatedAt being set. The expired flag and expiresOn play no part.
	 */
	public boolean isActivated() {
		return null != activatedAt;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public Date getActivatedAt() {
		return activatedAt;
	}

	public void setActivatedAt(Date activatedAt) {
		this.activatedAt = activatedAt;
	}

	public Date getExpiresOn() {
		return expiresOn;
	}

	public void setExpiresOn(Date expiresOn) {
		this.expiresOn = expiresOn;
	}

	/**
	 * A stored flag set by callers, not computed from expiresOn.
	 */
	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public Cost getProfitLoss() {
		return profitLoss;
	}

	public void setProfitLoss(Cost profitLoss) {
		this.profitLoss = profitLoss;
	}
}
