/*
 * Maps action labels to Action values by exact, case-sensitive match. Null yields null, and any
 * other text, such as "buy", throws IllegalArgumentException naming the input.
 */
package com.cylania.tw.util;

import com.cylania.trade.model.Action;

public enum TwActionUtil {
  $;

  public static Action parse(String action) {
    if (null == action) return null;

    switch (action) {
    case "Buy":
      return Action.BUY;
    case "Sell":
      return Action.SELL;
    case "Buy to Open":
      return Action.BUY_TO_OPEN;
    case "Buy to Close":
      return Action.BUY_TO_CLOSE;
    case "Sell to Open":
      return Action.SELL_TO_OPEN;
    case "Sell to Close":
      return Action.SELL_TO_CLOSE;
    case "Allocate":
      return Action.ALLOCATE;
    default:
      throw new IllegalArgumentException("Action: " + action);
    }
  }
}
