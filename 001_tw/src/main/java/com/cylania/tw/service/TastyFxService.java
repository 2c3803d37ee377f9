/*
 * Decides whether the current trade session qualifies for the FX feature. The instance check scans
 * every account in the injected session and passes if any TwAccount passes the static per-account
 * rule. Accounts of other types never qualify, and a session with no accounts yields false. The
 * per-account rule lets allow-listed account ids through and otherwise requires a margin,
 * non-foreign, owner-level, individual account.
 */
package com.cylania.tw.service;

import com.cylania.trade.model.TradeSession;
import com.cylania.tw.model.AccountTypeName;
import com.cylania.tw.model.AuthorityLevel;
import com.cylania.tw.model.TwAccount;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class TastyFxService {

  private final TradeSession tradeSession;

  /**
   * Account ids that qualify no matter what the other account checks say; it is filled once in the
   * static block below.
   */
  public static final Set<String> allowList = new HashSet<>();

  static {
    allowList.add("5WT05005");
    allowList.add("5WT05006");
    allowList.add("5WT05007");
    allowList.add("5WT05008");
    allowList.add("5WT05009");
    allowList.add("5WT05010");
    allowList.add("5WT05011");
    allowList.add("5WT05012");
    allowList.add("5WT05013");
    allowList.add("5WT05014");
    allowList.add("5WT05015");
    allowList.add("5WT05016");
    allowList.add("5WT33338");
    allowList.add("5WT36635");
    allowList.add("5WT43800");
    allowList.add("5WW67480");
    allowList.add("5WW67482");
  }

  @Inject
  public TastyFxService(TradeSession tradeSession) {
    this.tradeSession = tradeSession;
  }

  public boolean isEligible() {
    return tradeSession.getAccounts().stream().anyMatch(account -> {
      if (account instanceof TwAccount) {
        return isEligible((TwAccount) account);
      }

      return false;
    });
  }

  /**
   * The allow-list is checked first, so a listed account skips every later test. Otherwise each
   * test can only reject: a cash, foreign, non-owner or non-individual account returns false.
   */
  static boolean isEligible(TwAccount twAccount) {
    if (allowList.contains(twAccount.getAccountId())) {
      return true;
    }

    if (!twAccount.isMargin()) {
      return false;
    }

    if (twAccount.isForeign()) {
      return false;
    }

    if (!AuthorityLevel.OWNER.getValue().equals(twAccount.getAuthorityLevel())) {
      return false;
    }

    return AccountTypeName.INDIVIDUAL.getValue().equals(twAccount.getAccountType());
  }
}
