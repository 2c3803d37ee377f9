// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import com.cylania.util.RequestState;

/**
 * Logs the user in to the broker.
 */
public interface BrokerageLoginManager {
    RequestState login(String username, String password);

    /**
     * The session token kept from an earlier login, or null.
     */
    String getSavedSessionToken();
}
