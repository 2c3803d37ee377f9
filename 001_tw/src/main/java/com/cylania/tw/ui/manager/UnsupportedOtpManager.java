/*
 * Provides a TwOtpManager with no OTP support: both overridden hooks throw
 * UnsupportedOperationException, so any OTP request or cancel that reaches them fails at once.
 */
package com.cylania.tw.ui.manager;

import javax.inject.Inject;

public class UnsupportedOtpManager extends TwOtpManager {

    @Inject
    public UnsupportedOtpManager() {
    }

    @Override
    protected void onOtpRequested() {
        throw new UnsupportedOperationException(
                "OTP session management not implemented for this platform");
    }

    @Override
    protected void onOtpCanceled() {
        throw new UnsupportedOperationException(
                "OTP session management not implemented for this platform");
    }
}
