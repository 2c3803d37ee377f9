// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.trade.model.Account;
import com.cylania.util.RequestState;

import java.util.Collection;

/**
 * Refreshes accounts from the broker: positions, balances and order statuses.
 */
public interface AccountService {
    /**
     * Starts the refresh of one account and returns it at once; it is updated in place.
     */
    Account updateAccount(Account account);

    RequestState updateAccounts(Collection<Account> accounts);
}
