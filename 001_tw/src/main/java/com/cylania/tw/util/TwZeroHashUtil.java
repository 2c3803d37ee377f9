/*
 * Holds display strings and help links for ZH cryptocurrency trading, exposed to JavaScript via
 * JsType. The single constant $ serves only as a holder for these static values.
 */
package com.cylania.tw.util;

import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

@JsType
public enum TwZeroHashUtil {
  $;

  public static final String ZH_TRADING_NOTICE = "Cryptocurrency trading provided by Zero Hash Liquidity Services LLC and cryptocurrency custody provided by Zero Hash LLC.";
  public static final String ZH_SEND_LABEL = "Send to ZH";
  public static final String ZH_FAQ_URL = "https://zerohash.zendesk.com/hc/en-us/articles/8693333871379-FAQ";
  public static final String ZH_DISCLOSURE_LINK = "https://zerohash.zendesk.com/hc/en-us/articles/28327983001235-General-Risks-of-Digital-Assets";
  /**
   * This is the only field that carries JsProperty, which makes its export to JavaScript as a
   * property explicit.
   */
  @JsProperty
  public static final String  ZH_TOOLTIP_INFO = "Cryptocurrency information provided by Zero Hash Liquidity Services LLC and cryptocurrency custody provided by Zero Hash LLC";

  public static final String ENABLE_CRYPTO_BUTTON = "Enable Crypto Trading";
  public static final String ENABLE_CRYPTO_BODY_TEXT = "If this message is unexpected, make sure the correct account is selected.";
  public static final String TRADE_WITH_TITLE = "Trade with";
}
