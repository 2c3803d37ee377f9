// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.trade.model.Account;
import com.cylania.util.RequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

/**
 * Throttles account refreshes: the accounts asked for are collected and refreshed together, in one
 * updateAccounts call on the run loop, at most once per timeout (milliseconds). Every caller of a
 * batch gets the state of that batch's refresh.
 */
public class ThrottledAccountService implements AccountService {
    private final AccountService accountService;
    private final Throttle throttle;
    private final Set<Account> pendingAccounts = new LinkedHashSet<>();
    private RequestState pendingState;

    public ThrottledAccountService(RunLoop runLoop, AccountService accountService, long timeout) {
        this.accountService = accountService;
        this.throttle = runLoop.throttle(timeout, this::flush);
    }

    /**
     * Returns the account at once; it is refreshed in place with the next batch.
     */
    @Override
    public Account updateAccount(Account account) {
        enqueue(Collections.singletonList(account));
        return account;
    }

    @Override
    public RequestState updateAccounts(Collection<Account> accounts) {
        if (null == accounts || accounts.isEmpty()) {
            return RequestState.success();
        }
        return enqueue(accounts);
    }

    private synchronized RequestState enqueue(Collection<Account> accounts) {
        pendingAccounts.addAll(accounts);
        if (null == pendingState) {
            pendingState = new RequestState();
        }
        throttle.schedule();
        return pendingState;
    }

    private void flush() {
        RequestState state;
        List<Account> batch;
        synchronized (this) {
            batch = new ArrayList<>(pendingAccounts);
            pendingAccounts.clear();
            state = pendingState;
            pendingState = null;
        }
        if (null != state) {
            accountService.updateAccounts(batch).addCompleteListener(state::syncWithAnotherRequest);
        }
    }
}
