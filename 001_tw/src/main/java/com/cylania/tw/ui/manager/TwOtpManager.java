package com.cylania.tw.ui.manager;

import com.cylania.tw.model.TwTwoFactorMethodType;
import com.cylania.util.RequestState;

/**
 * Base OTP manager that handles OTP lifecycle events and callbacks.
 * Extend this class to create platform-specific OTP handling (e.g., phone vs desktop).
 */
public abstract class TwOtpManager implements TwOtpDelegate {

    /**
     * Holds at most one pending OTP session. A new onOtpRequired replaces the previous handler and
     * method type.
     */
    private TwOtpHandler currentOtpHandler;
    private TwTwoFactorMethodType currentMethodType;

    /**
     * Default implementation when OTP is required.
     * Override {@link #onOtpRequested()} to redirect the specific handling of OTP request.
     *
     * @param methodType   The type of OTP method required (e.g., SMS, EMAIL)
     * @param otpHandler   The handler that will be used to submit the OTP code
     */
    @Override
    public void onOtpRequired(TwTwoFactorMethodType methodType, TwOtpHandler otpHandler) {
        // Default behavior: store the handler and method type, then notify subclass
        this.currentOtpHandler = otpHandler;
        this.currentMethodType = methodType;
        onOtpRequested();
    }

    /**
     * Forward OTP submission to the handler.
     *
     * @param otpCode the OTP code entered by the user
     * @return RequestState indicating success or failure of the OTP submission
     */
    public RequestState submitOtp(String otpCode) {
        // Null means no OTP was requested or the session was already cleared, so an error is
        // returned instead of forwarding.
        if (currentOtpHandler == null) {
            return RequestState.error("No active OTP session");
        }
        return currentOtpHandler.submitOtp(otpCode);
    }

    /**
     * Forward OTP resend request to the handler.
     *
     * @return RequestState indicating success or failure of the resend request
     */
    public RequestState resendOtp() {
        if (currentOtpHandler == null) {
            return RequestState.error("No active OTP session");
        }
        return currentOtpHandler.resendOtp();
    }

    public void cancelOtp() {
        // The handler is told to cancel before clearOtpSession drops the reference. onOtpCanceled
        // still runs when no session was active.
        if (currentOtpHandler != null) {
            currentOtpHandler.cancelOtp();
        }
        clearOtpSession();
    }

    /**
     * Get the current OTP method type being used.
     *
     * @return The type of OTP method currently active
     */
    public TwTwoFactorMethodType getCurrentMethodType() {
        return currentMethodType;
    }

    /**
     * Clear the current OTP session. Call this when OTP validation succeeds or fails,
     * or when navigating away from the OTP screen.
     */
    public void clearOtpSession() {
        // Both fields are cleared before the subclass is notified, so getCurrentMethodType()
        // returns null inside onOtpCanceled.
        currentOtpHandler = null;
        currentMethodType = null;
        onOtpCanceled();
    }

    /**
     * Called when OTP is required and UI should be notified.
     * Implement this to show the OTP entry UI specific to your platform.
     *
     * <p>By the time this is called, the methodType and otpHandler have been stored;
     * the method type is accessible via {@link #getCurrentMethodType()}.
     */
    protected abstract void onOtpRequested();

    /**
     * Runs from clearOtpSession, so it fires after a cancel and also whenever a caller clears the
     * session after success or failure.
     */
    protected abstract void onOtpCanceled();
}
