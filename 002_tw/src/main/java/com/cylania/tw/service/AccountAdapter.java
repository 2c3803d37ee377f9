package com.cylania.tw.service;

import com.cylania.trade.model.Account;
import com.cylania.trade.model.Position;
import com.cylania.tw.dao.TwDaoAdapter;

/**
 * An account, and an account's positions, are both found under the account number.
 */
public class AccountAdapter implements TwDaoAdapter<Account> {

    public static final AccountAdapter INSTANCE = new AccountAdapter();

    public static final TwDaoAdapter<Position> POSITION = position -> position.getAccount().getAccountId();

    @Override
    public String extractId(Account target) {
        return target.getAccountId();
    }
}
