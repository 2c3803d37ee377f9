package com.cylania.tw.admin;

import com.cylania.tw.net.AppTwSession;

import dagger.Reusable;

import javax.inject.Inject;

/**
 * Session of an admin viewing customer accounts. The account number holds the accounts to load,
 * comma separated.
 */
@Reusable
public class AdminSession extends AppTwSession {

    private String accountNumber;

    @Inject
    public AdminSession() {
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
