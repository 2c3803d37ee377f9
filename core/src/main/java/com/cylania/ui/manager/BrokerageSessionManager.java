// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import com.cylania.util.RequestState;

/**
 * The trading session after login: accounts, streamers, logout.
 */
public interface BrokerageSessionManager {
    RequestState initTradeSession();

    RequestState validateSession();

    RequestState logout();
}
