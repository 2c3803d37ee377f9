/*
 * Tells whether an account is a TwAccount whose authority level is exactly owner; other account
 * types, a null account and a null level all give false.
 */
package com.cylania.tw.util;

import com.cylania.trade.model.Account;
import com.cylania.tw.model.TwAccount;

public class TwAccountUtil {

  public static boolean isOwnerAccount(Account account) {
    if (!(account instanceof TwAccount)) return false;

    TwAccount twAccount = (TwAccount) account;
    final String authorityLevel = twAccount.getAuthorityLevel();
    return "owner".equals(authorityLevel);
  }
}
