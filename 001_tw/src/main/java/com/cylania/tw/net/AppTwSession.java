/*
 * Keeps the logged-in state of a session on top of TradeSession: the auth token, the current
 * TwUser, a loaded flag, the quote streamer token result, feature flags, a test drive record and
 * the crypto-enabled accounts. The user and the loaded flag live in observable BouleProperty
 * objects keyed by the nested Property enum. Setting the user drives the session's valid flag
 * through a listener added in the constructor. clear() resets the user, the accounts and the
 * streamer token, so that listener also marks the session invalid.
 */
package com.cylania.tw.net;

import com.cylania.boule.BouleBooleanProperty;
import com.cylania.boule.BouleBooleanReadOnlyProperty;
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

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class AppTwSession extends TradeSession implements TwSession {
    private String authToken;
    private final BouleProperty<TwUser> twUser = new BouleProperty<>(this, Property.twUser);
    private final BouleBooleanProperty isLoaded = new BouleBooleanProperty(this, Property.isLoaded, false);
    private QuoteStreamerTokenAuthResult quoteStreamerTokenAuth;
    private boolean isFuturesEnabled = false;
    private boolean isCryptoEnabled = false;
    private TwTestDrive testDrive;
    private List<Account> cryptoEnabledAccounts = Collections.emptyList();

    public AppTwSession() {
        super();
        // Every change of the user updates validity: a non-null user makes the session valid, and
        // null (as set by clear) makes it invalid.
        twUser.addSimpleListener(user -> {
            setValid(null != user);
        });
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

    @JsMethod
    public BouleProperty<TwUser> twUserProperty() {
        return twUser;
    }

    @JsProperty
    public boolean isLoaded() {
        return isLoaded.getValue();
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded.setValue(isLoaded);
    }

    /**
     * Only a read-only view is handed out, so observers can watch the flag while writes go through
     * setIsLoaded.
     */
    public BouleBooleanReadOnlyProperty isLoadedProperty() {
        return isLoaded.getReadOnlyProperty();
    }

    public QuoteStreamerTokenAuthResult getQuoteStreamerTokenAuth() {
        return quoteStreamerTokenAuth;
    }

    public void setQuoteStreamerTokenAuth(QuoteStreamerTokenAuthResult quoteStreamerTokenAuth) {
        this.quoteStreamerTokenAuth = quoteStreamerTokenAuth;
    }

    /**
     * The stored auth result is dereferenced directly, so setQuoteStreamerTokenAuth must have been
     * given a non-null value first; after clear() the field is null.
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

    @JsProperty
    public boolean isFuturesEnabled() {
        return isFuturesEnabled;
    }

    public void setFuturesEnabled(boolean futuresEnabled) {
        isFuturesEnabled = futuresEnabled;
    }

    @JsProperty
    public boolean isCryptoEnabled() {
        return isCryptoEnabled;
    }

    public void setCryptoEnabled(boolean cryptoEnabled) {
        isCryptoEnabled = cryptoEnabled;
    }

    /**
     * The value is derived, not stored: bonds are enabled exactly when the current user is not
     * isAtIg. A current user is required, since getTwUser() is dereferenced.
     */
    @JsProperty
    public boolean isBondsEnabled() {
        return !getTwUser().isAtIg();
    }

    public boolean hasTestDrive() {
        return null != getTestDrive();
    }

    public TwTestDrive getTestDrive() {
        return testDrive;
    }

    public void setTestDrive(TwTestDrive testDrive) {
        this.testDrive = testDrive;
    }

    /**
     * Gives true only for exactly one account that TwTestDriveUtil recognises as a test drive
     * account; zero accounts, or two or more, give false without looking at any account.
     */
    public boolean isTestDriveAccountOnly() {
        ArrayProxyMap<String, Account> accounts = getAccounts();
        if(accounts.isEmpty() || accounts.size() > 1) {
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
        // The event is built from the old and new lists before the field is replaced and fired
        // only afterwards, so listeners get both values and read the new list from the getter.
        ChangeEvent event = willTrigger(Property.cryptoEnabledAccounts, this.cryptoEnabledAccounts, cryptoEnabledAccounts);
        this.cryptoEnabledAccounts = cryptoEnabledAccounts;
        trigger(event);
    }

    /**
     * Keys naming the observable values: twUser and isLoaded go to their property objects, and
     * cryptoEnabledAccounts goes to the change events.
     */
    public enum Property implements Key {
        cryptoEnabledAccounts, twUser, isLoaded;
    }

}
