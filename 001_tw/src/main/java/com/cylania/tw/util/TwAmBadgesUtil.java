/*
 * Holds the tooltip text for AM badges, exposed to JavaScript through JsType.
 */
package com.cylania.tw.util;

import jsinterop.annotations.JsType;

@JsType
public enum TwAmBadgesUtil {
  $;

  public static final String AM_BADGES_TOOLTIP_INFO =
      "The last day to trade AM-expiration options is the prior trading day of the listed expiration date";
}
