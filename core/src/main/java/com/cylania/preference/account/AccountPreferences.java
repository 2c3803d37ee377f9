// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.preference.account;

import com.cylania.mapping.SourceHelper;
import com.cylania.preference.PreferenceManager;
import com.cylania.preference.model.Field;
import com.cylania.preference.model.Path;

/**
 * The account preferences of the user, stored under "account".
 */
public class AccountPreferences {
    private final Field<Boolean> privacy;

    public AccountPreferences(PreferenceManager preferenceManager) {
        privacy = preferenceManager.register(new Field<>(Path.of("account", "privacy"), false, SourceHelper::getBoolean));
    }

    /**
     * True while balances and values are to be hidden.
     */
    public Field<Boolean> privacyField() {
        return privacy;
    }
}
