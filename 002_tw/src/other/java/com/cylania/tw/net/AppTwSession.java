/*
 * Session state for the app: the auth token, the signed-in user, quote-streamer auth, feature
 * flags, an optional test drive, and the crypto-enabled accounts. It builds on TradeSession, whose
 * validity follows the user property through a listener registered in the constructor. Changes to
 * the user property, and to the crypto-enabled accounts through willTrigger and trigger, raise
 * change events keyed by the Property enum.
 */
package com.cylania.tw.net;

import com.cylania.boule.BouleProperty;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.TradeSession;
import com.cylania.tw.model.QuoteStreamerTokenAuthResult;
import com.cylania.tw.model.TwTestDrive;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.util.TwTestDriveUtil;
import com.cylania.util.ArrayProxyMap;

import java.util.Collections;
import java.util.List;

public class AppTwSession extends TradeSession implements TwSession {
	public enum Property implements Key {
		cryptoEnabledAccounts,
		twUser,
	}

	private final BouleProperty<TwUser> twUser = new BouleProperty<>(this, Property.twUser);
	private String authToken;
	private QuoteStreamerTokenAuthResult quoteStreamerTokenAuth;
	private boolean isFuturesEnabled = false;
	private boolean isCryptoEnabled = false;
	private TwTestDrive testDrive;
	private List<Account> cryptoEnabledAccounts = Collections.<Account>emptyList();

	public AppTwSession() {
		// Ties session validity to the user: setting a user marks the session valid, and setting
		// null marks it invalid.
		twUser.addSimpleListener(user -> setValid(null != user));
	}

	@Override
	public String getAuthToken() {
		return authToken;
	}

	@Override
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	@Override
	public TwUser getTwUser() {
		return twUser.get();
	}

	@Override
	public void setTwUser(TwUser twUser) {
		this.twUser.set(twUser);
	}

	public BouleProperty<TwUser> twUserProperty() {
		return twUser;
	}

	public QuoteStreamerTokenAuthResult getQuoteStreamerTokenAuth() {
		return quoteStreamerTokenAuth;
	}

	public void setQuoteStreamerTokenAuth(QuoteStreamerTokenAuthResult quoteStreamerTokenAuth) {
		this.quoteStreamerTokenAuth = quoteStreamerTokenAuth;
	}

	/**
	 * Throws a NullPointerException when no streamer auth is set, which is the state after
	 * clear().
	 */
	public String getStreamerToken() {
		return quoteStreamerTokenAuth.getToken();
	}

	@Override
	public void clear() {
		setTwUser(null);
		setCurrentAccount(null);
		setAccounts(null);
		setQuoteStreamerTokenAuth(null);
	}

	public boolean isFuturesEnabled() {
		return isFuturesEnabled;
	}

	public void setFuturesEnabled(boolean futuresEnabled) {
		isFuturesEnabled = futuresEnabled;
	}

	public boolean isCryptoEnabled() {
		return isCryptoEnabled;
	}

	public void setCryptoEnabled(boolean cryptoEnabled) {
		isCryptoEnabled = cryptoEnabled;
	}

	public boolean hasTestDrive() {
		return (null != getTestDrive());
	}

	public TwTestDrive getTestDrive() {
		return testDrive;
	}

	public void setTestDrive(TwTestDrive testDrive) {
		this.testDrive = testDrive;
	}

	/**
	 * True only when there is exactly one account and that account is a test-drive account. Zero
	 * accounts, or two or more, give false.
	 */
	public boolean isTestDriveAccountOnly() {
		ArrayProxyMap<String, Account> accounts = getAccounts();
		if (accounts.isEmpty() || accounts.size() > 1) {
			return false;
		} else {
			Account firstObject = accounts.getFirstObject();
			return TwTestDriveUtil.isTestDriveAccount(firstObject);
		}
	}

	public List<Account> getCryptoEnabledAccounts() {
		return cryptoEnabledAccounts;
	}

	public void setCryptoEnabledAccounts(List<Account> cryptoEnabledAccounts) {
		// The old and new values are captured before the field changes, and the event fires only
		// after the assignment, so listeners read the updated list.
		ChangeEvent event = willTrigger(Property.cryptoEnabledAccounts, this.cryptoEnabledAccounts, cryptoEnabledAccounts);
		this.cryptoEnabledAccounts = cryptoEnabledAccounts;
		trigger(event);
	}
}
