/*
 * Reports whether an account is a test-drive account; any account that is not a TwAccount,
 * including null, counts as not test drive.
 */
package com.cylania.tw.util;

import com.cylania.trade.model.Account;
import com.cylania.tw.model.TwAccount;

public enum TwTestDriveUtil {
    $;

    public static boolean isTestDriveAccount(Account account) {
        if (!(account instanceof TwAccount)) {
            return false;
        }
        TwAccount twAccount = (TwAccount) account;
        return twAccount.isTestDrive();
    }
}
