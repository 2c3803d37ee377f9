package com.cylania.tw.ui.manager;

import com.cylania.tw.model.TwTwoFactorMethodType;

/**
 * Told when a login needs a one-time password; the handler passed along submits or resends it.
 */
public interface TwOtpDelegate {
    void onOtpRequired(TwTwoFactorMethodType methodType, TwOtpHandler otpHandler);
}
