// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.permission;

import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.util.WrappedRequestState;

public interface TradePermissionManager {
    /**
     * May need a lookup, so the permission arrives as a request state.
     */
    WrappedRequestState<TradePermission> getTradePermission(Account account, Security security);
}
