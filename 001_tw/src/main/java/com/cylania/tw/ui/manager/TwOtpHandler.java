package com.cylania.tw.ui.manager;

import com.cylania.util.RequestState;

/**
 * Provides an interface for handling one-time password submission and resend requests.
 * Implementations should encapsulate the logic required to verify the OTP with the backend.
 *
 * <p>Once instantiated, the responsible activity can trigger OTP submission or resending without
 * needing to manage login state or handle low-level API calls.
 */
public interface TwOtpHandler {
    /**
     * Attempts to submit the provided one-time password to the backend for validation.
     *
     * @param otpCode the one-time password code entered by the user
     * @return RequestState indicating whether the OTP validation succeeded or failed
     */
    RequestState submitOtp(String otpCode);

    /**
     * Requests the backend to resend the one-time password.
     *
     * @return RequestState indicating whether the resend request succeeded or failed
     */
    RequestState resendOtp();

    /**
     * Abandons the pending two-factor flow. TwLoginManager ends its outstanding login request with
     * an error here, so callers waiting on it are released.
     */
    void cancelOtp();
}
