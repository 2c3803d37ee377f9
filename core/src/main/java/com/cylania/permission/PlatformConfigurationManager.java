// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.permission;

/**
 * The platform configuration of the user's regulatory domain.
 */
public interface PlatformConfigurationManager {
    /**
     * Loads the configuration for the domain; until it has loaded the manager is not initialized.
     */
    void initialize(String regulatoryDomain);

    boolean isInitialized();

    boolean isEnabled(PlatformConfigurationFlag configurationFlag);

    TradePermission getTradePermission(TradeFlag tradeFlag);

    /**
     * The broker of record; each broker layer has its own enum of them.
     */
    Enum<?> getBrokerOfRecord();
}
