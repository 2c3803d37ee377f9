/*
 * Reads account records that come in two shapes: customer records carry "authority-level" and nest
 * the account under "account", while employee records are the account object itself. CREATOR makes
 * a TwAccount keyed by account number from either shape. parse fills display name, flags, type,
 * external id and opening time, adds the authority level for customers, and marks the target
 * loaded.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwAccount;
import com.cylania.util.RequestStateModelParser;

import java.util.function.Function;

import tasty.common.util.StringUtil;

public class TwAccountParser implements RequestStateModelParser<TwAccount> {
    /**
     * Returns null when "closed-at" holds a date, so closed accounts are not created.
     */
    public static final Function<SourceHelper, TwAccount> CREATOR = new Function<SourceHelper, TwAccount>() {
        @Override
        public TwAccount apply(SourceHelper helper) {
            // Uses the same "authority-level" test as parse to decide which object holds the
            // account fields.
            SourceHelper accountHelper = helper.hasField("authority-level") ? (SourceHelper) helper.getChild("account") : helper;
            if (accountHelper.getDateTime("closed-at") != null) return null;
            return new TwAccount(accountHelper.get("account-number"));
        }
    };

    @Override
    public void parse(TwAccount target, SourceHelper source) {
        if (source.hasField("authority-level")) {
            parseCustomerAccount(target, source);
        } else {
            parseEmployeeAccount(target, source);
        }
        target.setLoaded();
    }

    private void parseEmployeeAccount(TwAccount target, SourceHelper source) {
        parseAccount(target, source);
    }

    private void parseCustomerAccount(TwAccount target, SourceHelper source) {
        target.setAuthorityLevel(source.get("authority-level"));
        SourceHelper account = (SourceHelper) source.getChild("account");
        parseAccount(target, account);
    }


    private void parseAccount(TwAccount target, SourceHelper account) {
        target.setDisplayName(account.get("nickname"));
        target.setDayTrader(account.getBoolean("day-trader-status"));
        // The same field feeds both the description and the account type, so the display-name
        // fallback below shows the account type name.
        target.setDescription(account.get("account-type-name"));
        target.setAccountType(account.get("account-type-name"));
        target.setExternalId(account.get("external-id"));
        target.setTestDrive(account.getBoolean("is-test-drive"));
        target.setOpenedAt(account.getDateTime("opened-at"));

        // without a nickname, the display name defaults to the description
        if (!StringUtil.isPresent(target.getDisplayName())) {
            target.setDisplayName(target.getDescription());
        }
    }
}
