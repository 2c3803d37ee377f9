/*
 * Chooses broker-specific URLs by checking whether the configured broker of record is a
 * TwBrokerOfRecord flagged as Ig. getHelpUrl and getBaseUrlByBroker both route through
 * getUrlByBroker, which picks between a default value and an Ig value.
 */
package com.cylania.tw.util;

import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.model.TwBrokerOfRecord;

public class BrokerUtil {

  /**
   * Returns false when the broker of record is null or of another type, because instanceof is
   * false for null. The cast runs only after that check passes.
   */
  public static boolean isIg(PlatformConfigurationManager platformConfigurationManager) {
    return platformConfigurationManager.getBrokerOfRecord() instanceof TwBrokerOfRecord &&
        ((TwBrokerOfRecord) platformConfigurationManager.getBrokerOfRecord()).isIg();
  }

  public static final String TASTYTRADE_HELP_URL = "https://support.sampletrade.example/support/solutions/43000224176";
  public static final String IG_HELP_URL = "https://www.partner.example/uk/help-and-support/us-options-and-futures/learning-centre";

  public static String getUrlByBroker(PlatformConfigurationManager platformConfigurationManager, String defaultUrl, String igUrl) {
    return isIg(platformConfigurationManager) ? igUrl : defaultUrl;
  }

  public static String getHelpUrl(PlatformConfigurationManager platformConfigurationManager) {
    return getUrlByBroker(platformConfigurationManager, TASTYTRADE_HELP_URL, IG_HELP_URL);
  }

  /**
   * The Ig alternative comes from the environment's getIgUrl, so callers supply only the default
   * base URL.
   */
  public static String getBaseUrlByBroker(PlatformConfigurationManager platformConfigurationManager,
                                          TwEnvironment twEnvironment,
                                          String defaultUrl) {
    return getUrlByBroker(platformConfigurationManager, defaultUrl, twEnvironment.getIgUrl());
  }

  public static final String DEFAULT_APP_NAME = "sampletrade";

  public static final String IG_APP_NAME = "Partner US Options and Futures";
}
