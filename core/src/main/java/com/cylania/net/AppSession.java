// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.preference.PreferenceManager;
import com.cylania.preference.account.AccountPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the app keeps for the logged-in user beyond the broker session: the stored preferences.
 */
@Singleton
public class AppSession {
    private final AccountPreferences accountPreferences;

    @Inject
    public AppSession(PreferenceManager preferenceManager) {
        accountPreferences = new AccountPreferences(preferenceManager);
    }

    public AccountPreferences getAccountPreferences() {
        return accountPreferences;
    }
}
