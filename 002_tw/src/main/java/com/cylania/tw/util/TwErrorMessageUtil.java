/*
 * Holds user-facing texts for two order failures, and detects each failure by searching a failed
 * request's error message for a fixed code substring.
 */
package com.cylania.tw.util;

import com.cylania.util.RequestState;

public enum TwErrorMessageUtil {
    $;

    public static final String PREFLIGHT_FAILURE_MESSAGE = "Please check preflight warnings before trying to place the order again. ";
    public static final String CANNOT_UPDATE_ORDER_MESSAGE = "There's an issue with order update. Please check your Internet and try again. ";

    /**
     * Non-error states return false without reading the message. For error states the message must
     * be non-null, or contains throws NullPointerException.
     */
    public static boolean isOrderPreflightFailure(RequestState requestState) {
        return requestState.isError() && requestState.getErrorMessage().contains("preflight_check_failure");
    }

    public static boolean isCannotUpdateOrder(RequestState requestState) {
        return requestState.isError() && requestState.getErrorMessage().contains("cannot_update_order");
    }
}
