/*
 * Parses account data in two shapes. A customer record carries "authority-level" and wraps the
 * account under "account", while an employee record is the account itself. CREATOR picks the right
 * node, returns null for an account with a closed-at time, and otherwise makes a TwAccount from
 * its number. parse uses the same test to pick the node, fills the fields, and marks the account
 * loaded.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.MarginOrCash;
import com.cylania.tw.model.TwAccount;
import com.cylania.util.RequestStateModelParser;

import java.util.function.Function;

import tasty.common.util.StringUtil;

public class TwAccountParser implements RequestStateModelParser<TwAccount> {
    public static final Function<SourceHelper, TwAccount> CREATOR = new Function<SourceHelper, TwAccount>() {
        @Override
        public TwAccount apply(SourceHelper helper) {
            // The presence of "authority-level" is the only test for the wrapped customer shape,
            // and parse below uses the same test.
            SourceHelper accountHelper = helper.hasField("authority-level") ?
                    helper.getChild("account") :
                    helper;
            // Closed accounts yield null instead of an account, so callers of CREATOR must handle
            // null.
            if (null != accountHelper.getDateTime("closed-at"))
                return null;

            return new TwAccount(accountHelper.get("account-number"));
        }
    };

    @Override
    public void parse(TwAccount account, SourceHelper accountHelper) {
        if (accountHelper.hasField("authority-level"))
            parseCustomerAccount(account, accountHelper);
        else
            parseEmployeeAccount(account, accountHelper);
        // The account is marked loaded only after every field has been set.
        account.setLoaded();
    }

    private void parseEmployeeAccount(TwAccount account, SourceHelper accountHelper) {
        parseAccount(account, accountHelper);
    }

    private void parseCustomerAccount(TwAccount account, SourceHelper accountHelper) {
        // The authority level sits on the outer record, while all other fields are read from its
        // "account" child.
        account.setAuthorityLevel(accountHelper.get("authority-level"));
        SourceHelper accountNode = accountHelper.getChild("account");
        parseAccount(account, accountNode);
    }

    private void parseAccount(TwAccount account, SourceHelper accountHelper) {
        account.setDisplayName(accountHelper.get("nickname"));
        account.setDayTrader(accountHelper.getBoolean("day-trader-status"));
        account.setDescription(accountHelper.get("account-type-name"));
        // "account-type-name" feeds both the description and the account type.
        account.setAccountType(accountHelper.get("account-type-name"));
        account.setExternalId(accountHelper.get("external-id"));
        account.setExtAccountId(accountHelper.get("ext-account-id"));
        account.setTestDrive(accountHelper.getBoolean("is-test-drive"));
        account.setOpenedAt(accountHelper.getDateTime("opened-at"));
        // The value is upper-cased before the MAPPING lookup, so the source's letter case does not
        // affect the match.
        account.setMarginOrCash(MarginOrCash.MAPPING.parse(accountHelper.get("margin-or-cash").toUpperCase()));

        // This fallback must run after the description is set: when the nickname is not present,
        // the display name becomes the account type name.
        if (!StringUtil.isPresent(account.getDisplayName()))
            account.setDisplayName(account.getDescription());
        account.setFundingDate(accountHelper.getDate("funding-date"));
        account.setRegulatoryDomain(accountHelper.get("regulatory-domain"));
        account.setForeign(accountHelper.getBoolean("is-foreign"));
    }
}
