// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.BouleBooleanProperty;
import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleProperty;
import com.cylania.boule.Key;
import com.cylania.util.ArrayProxyMap;

/**
 * The signed-in session: its accounts, the account the user is working in, and whether the
 * session is valid. Each of the three fires an event under its key when it changes.
 */
public class TradeSession extends BouleObject {

    public enum Property implements Key {
        accounts, currentAccount, valid
    }

    private final BouleProperty<ArrayProxyMap<String, Account>> accounts = new BouleProperty<>(this, Property.accounts, noAccounts());
    private final BouleProperty<Account> currentAccount = new BouleProperty<>(this, Property.currentAccount);
    private final BouleBooleanProperty valid = new BouleBooleanProperty(this, Property.valid, false);

    public ArrayProxyMap<String, Account> getAccounts() {
        return accounts.get();
    }

    /**
     * Accounts of any Account subclass are kept as accounts; null clears them (the accounts are
     * never null, empty until set).
     */
    @SuppressWarnings("unchecked")
    public void setAccounts(ArrayProxyMap<String, ? extends Account> accounts) {
        this.accounts.set(accounts == null ? noAccounts() : (ArrayProxyMap<String, Account>) accounts);
    }

    private static ArrayProxyMap<String, Account> noAccounts() {
        return new ArrayProxyMap<>(Account.class, Account.KEY_ACCESSOR, ArrayProxyMap.noCreator());
    }

    public BouleProperty<ArrayProxyMap<String, Account>> accountsProperty() {
        return accounts;
    }

    public Account getCurrentAccount() {
        return currentAccount.get();
    }

    public void setCurrentAccount(Account account) {
        currentAccount.set(account);
    }

    public BouleProperty<Account> currentAccountProperty() {
        return currentAccount;
    }

    public boolean isValid() {
        return valid.getValue();
    }

    public void setValid(boolean valid) {
        this.valid.setValue(valid);
    }

    /**
     * Forgets the session's accounts and current account.
     */
    public void clear() {
        setCurrentAccount(null);
        setAccounts(null);
    }
}
