// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.permission;

/**
 * Features the platform configuration of a region turns on or off.
 */
public enum PlatformConfigurationFlag {
    ALLOW_AUTOTRADE,
    ALLOW_DIVIDEND_REINVESTING,
    ALLOW_FULLY_PAID_SECURITIES_LENDING,
    ALLOW_OPEN_API_ACCESS,
    ALLOW_SKIP_TRADE_CONFIRMATION,
    DISPLAY_COURSES,
    DISPLAY_DOCUMENTS_AND_AGREEMENTS,
    DISPLAY_FOLLOW_FEED,
    DISPLAY_TASTYLIVE,
    HIDE_KID_IN_TRADE_CONFIRMATION
}
