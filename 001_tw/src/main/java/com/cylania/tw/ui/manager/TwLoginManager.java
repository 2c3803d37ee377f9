/*
 * Drives brokerage login with optional two-factor one-time passwords. login calls the session
 * service and returns a RequestState that completes once the user is loaded and preferences have
 * started, or fails with a message built from the response. When the response carries a two-factor
 * method, the OTP delegate receives this object as its TwOtpHandler; submit, resend and cancel
 * then reuse the credentials and request kept from the last login. Failures are counted per
 * username to show attempts left or a lockout, and success clears the credentials and counter,
 * stores the token and sets isLoginSuccess.
 */
package com.cylania.tw.ui.manager;

import androidx.annotation.NonNull;

import com.cylania.boule.BouleBooleanProperty;
import com.cylania.boule.BouleBooleanReadOnlyProperty;
import com.cylania.boule.BouleObject;
import com.cylania.boule.Key;
import com.cylania.net.AppSession;
import com.cylania.preference.PreferenceManager;
import com.cylania.tw.model.TwTwoFactorMethod;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.service.TwSessionService;
import com.cylania.ui.manager.BrokerageLoginManager;
import com.cylania.util.RequestState;

import java.util.Objects;
import java.util.function.Supplier;

import tasty.common.util.StringUtil;

public abstract class TwLoginManager extends BouleObject implements BrokerageLoginManager, TwOtpHandler {
    /**
     * Number of counted failures at which the lockout message replaces the attempts-left warning.
     */
    public static final int LOCKOUT_COUNT = 5;
    public static final int HTTP_ERROR_INVALID_LOGIN = 401;
    public static final String WARNING_TOO_MANY_FAILED_LOGIN =
            "After 5 invalid logins, you will be locked out. Attempts left: ";
    public static final String LOCKOUT_MESSAGE = "You're locked out, please call trade desk at 800-555-0142";
    public static final String CALL_TRADE_DESK = " Please call 800-555-0142";

    public static final String IP_BAN_MESSAGE = "Your IP address might be banned, please call 800-555-0142";
    public static final int HTTP_ERROR_OTP_LOGIN_REQUIRED = 403;

    private final BouleBooleanProperty isLoginSuccess = new BouleBooleanProperty(this, Property.isLoginSuccess);

    protected final AppTwSession appTwSession;
    protected final TwSessionService twSessionService;
    protected final AppSession appSession;
    protected final PreferenceManager preferenceManager;

    /**
     * Credentials from the last login call, kept for OTP submission and resend and cleared by
     * onLoginSuccess.
     */
    private String lastUsername;
    private String lastPassword;
    /**
     * Counts 4xx failures for lastUsername; it resets when a different username logs in or when a
     * login succeeds.
     */
    private int loginFailureCount = 0;
    /**
     * Request returned by the most recent login; OTP success and cancelOtp report back through it,
     * so the OTP paths need login() to have run first.
     */
    private RequestState loginRequestState;

    private final TwOtpDelegate otpDelegate;

    protected TwLoginManager(AppTwSession appTwSession,
                             TwSessionService twSessionService,
                             AppSession appSession,
                             PreferenceManager preferenceManager, TwOtpDelegate otpDelegate) {
        this.appTwSession = appTwSession;
        this.twSessionService = twSessionService;
        this.appSession = appSession;
        this.preferenceManager = preferenceManager;
        this.otpDelegate = otpDelegate;
    }

    public RequestState login(String username, String password) {
        TwUser twUser = twSessionService.login(username, password);

        // After a success lastUsername is null, so the next login also restarts the count unless
        // that username is null as well.
        if (!Objects.equals(username, lastUsername)) {
            loginFailureCount = 0;
            lastUsername = username;
        }

        lastPassword = password;

        // Cleared before the response arrives, so listeners see false until this attempt and its
        // preference start both finish.
        isLoginSuccess.setValue(false);

        // Stored so that a later OTP success or cancel can complete this same request.
        loginRequestState = createLoginRequestStateHandler(twUser, twUser::getSessionToken);
        return loginRequestState;
    }

    /**
     * Submit the OTP code provided by the user.
     *
     * @param otpCode the one-time password code entered by the user
     * @return RequestState indicating whether the OTP validation succeeded or failed
     */
    @Override
    public RequestState submitOtp(String otpCode) {
        return loginWithOtp(otpCode);
    }

    @Override
    public RequestState resendOtp() {
        // The login call needs username and password so the API knows whether 2FA is required
        TwUser twUser = twSessionService.login(lastUsername, lastPassword);
        // We only need to trigger sending OTPs, validation will be done when user submits OTP code
        return createResendOtpCompletion(twUser);
    }

    @Override
    public void cancelOtp() {
        // In the two-factor branch the login request is never completed, so cancelling is what
        // ends it, here with an error and status 403.
        loginRequestState.setErrorMessage("Two factor login canceled", HTTP_ERROR_OTP_LOGIN_REQUIRED);
    }

    public RequestState loginWithOtp(@NonNull String oneTimePassword) {
        // Relies on lastUsername and lastPassword saved by the preceding login() call.
        TwUser twUser = twSessionService.loginWithOtp(lastUsername, lastPassword, oneTimePassword);
        return handleOtpCompletion(twUser, twUser::getSessionToken);
    }

    public RequestState validateSession() {
        // The saved token is restored only when no token is held in memory, so an existing token
        // is never overwritten before validation.
        if (null == appTwSession.getAuthToken()) {
            String previousSessionToken = getSavedSessionToken();
            appTwSession.setAuthToken(previousSessionToken);
        }

        return twSessionService.validateCurrentSession();
    }

    protected RequestState createLoginRequestStateHandler(TwUser twUser, Supplier<String> sessionTokenGetter) {
        RequestState requestState = new RequestState();
        twUser.addCompleteListener(twRs -> {
            // Not loaded means no user came back. The branches are tried in order: two-factor
            // prompt, then timeout or confirm-email passthrough, then counted failure, then raw
            // passthrough.
            if (!twUser.isLoaded()) {
                // Check if this is a two-factor authentication response.
                TwTwoFactorMethod twoFactorMethod = twUser.getTwoFactorMethod();
                // Needs both a method and a delegate; without a delegate, a two-factor response
                // falls through to the error branches. On this branch requestState stays open
                // until OTP success or cancelOtp.
                if (twoFactorMethod != null && otpDelegate != null) {
                    // Notify the UI that OTP is required, passing the method type and a reference to this manager
                    otpDelegate.onOtpRequired(twoFactorMethod.getType(), this);
                } else if (isTimeout(twRs) || isConfirmEmailMessage(twRs)) {
                    // pass through the timeout message.
                    // If the exception message has the word "confirm", then pass through
                    requestState.syncWithAnotherRequest(twRs);
                } else if (!handleLoginFailure(twRs, requestState)) {
                    // pass through the message
                    requestState.syncWithAnotherRequest(twRs);
                }
                return;
            }

            // Success path; requestState completes only after preferences have started.
            onLoginSuccess(twUser, sessionTokenGetter, requestState);
        });
        return requestState;
    }

    private RequestState handleOtpCompletion(TwUser twUser, Supplier<String> sessionTokenGetter) {
        // A null loginRequestState means login() never ran, so no original request exists to
        // report back to.
        if (loginRequestState == null) {
            return RequestState.error("Login with one-time password is not supported at this time. Please login with username and password first.",
                    HTTP_ERROR_OTP_LOGIN_REQUIRED);
        }
        RequestState loginWithOtpRequestState = new RequestState();
        twUser.addCompleteListener(twRs -> {
            if (!twUser.isLoaded()) {
                // Lockout and attempts-left messages take priority; any other failure is reported
                // as an incorrect code with the response's status.
                if (!handleLoginFailure(twRs, loginWithOtpRequestState)) {
                    loginWithOtpRequestState.setErrorMessage(
                            "The code you have entered is incorrect", twRs.getStatusCode());
                }
                return;
            }

            // Once this OTP request completes, the original login request is also marked loaded,
            // so callers waiting on login() finish too.
            onLoginSuccess(twUser, sessionTokenGetter, loginWithOtpRequestState);

            // Propagate the loaded state back to the original loginRequestState.
            loginWithOtpRequestState.addCompleteListener(unused -> loginRequestState.setLoaded());
        });

        return loginWithOtpRequestState;
    }

    private boolean handleLoginFailure(RequestState twRs, RequestState requestState) {
        // Lockout text is checked first and ends handling without changing the counter.
        if (isLockoutMessage(twRs)) {
            requestState.setErrorMessage(twRs.getErrorMessage() + CALL_TRADE_DESK, twRs.getStatusCode());
            return true;
        }

        // Only statuses from 400 to 499 count. For example, a 500 with a count of 0 returns false,
        // and the caller passes the server's message through.
        if (isLoginError(twRs.getStatusCode())) {
            loginFailureCount++;
        }

        // Example: the first 401 makes the count 1, giving "Attempts left: 4"; the fifth makes it
        // 5, and the next branch shows the lockout text. A count already above zero also turns a
        // non-4xx failure into this warning.
        if (loginFailureCount > 0 && loginFailureCount < LOCKOUT_COUNT) {
            String msg = WARNING_TOO_MANY_FAILED_LOGIN + (LOCKOUT_COUNT - loginFailureCount);
            requestState.setErrorMessage(msg, HTTP_ERROR_INVALID_LOGIN);
            return true;
        }
        if (loginFailureCount >= LOCKOUT_COUNT) {
            requestState.setErrorMessage(LOCKOUT_MESSAGE, HTTP_ERROR_INVALID_LOGIN);
            return true;
        }
        return false;
    }

    private void onLoginSuccess(TwUser twUser, Supplier<String> sessionTokenGetter, RequestState loginRequestState) {
        loginFailureCount = 0;
        lastUsername = null;
        lastPassword = null;
        // The token is stored before preferences start; the user is stored only after they finish.
        appTwSession.setAuthToken(sessionTokenGetter.get());

        RequestState preferenceRs = preferenceManager.start();

        preferenceRs.addCompleteListener(prefState -> {
            appTwSession.setTwUser(twUser);

            // A failed preference start is stopped but still ends in a successful login.
            if (prefState.isError()) {
                preferenceManager.stop();
            }

            isLoginSuccess.setValue(true);

            // Completes whichever request was passed in, either the original login request or the
            // OTP request.
            loginRequestState.setLoaded();
        });
    }

    protected RequestState createResendOtpCompletion(TwUser twUser) {
        RequestState requestState = new RequestState();
        twUser.addCompleteListener(twRs -> {
            //  Any incoming response indicates that the request has been completed
            //  The only exception is if we see an OTP required error (HTTP 403), which indicates the OTP was sent successfully
            // If not loaded AND not the OTP required error, treat as failure
            if (!twUser.isLoaded() && twRs.getStatusCode() != HTTP_ERROR_OTP_LOGIN_REQUIRED) {
                String errorMessage = twRs.getErrorMessage();
                // Falls back to a generic message when the response has none.
                if (StringUtil.isEmpty(errorMessage)) {
                    errorMessage = "Failed to resend one-time password";
                }
                requestState.setErrorMessage(errorMessage, twRs.getStatusCode());
                return;
            }

            requestState.setLoaded();
        });

        return requestState;
    }

    static boolean isConfirmEmailMessage(RequestState twRs) {
        // Case-sensitive substring match, so any error text containing "confirm" is passed through
        // unchanged.
        return null != twRs.getErrorMessage() && twRs.getErrorMessage().contains("confirm");
    }

    static boolean isLockoutMessage(RequestState twRs) {
        if (null != twRs.getErrorMessage()) {
            return twRs.getErrorMessage().contains("locked");
        }
        return false;
    }

    public static boolean isLoginError(int statusCode) {
        // Covers 400 through 499 inclusive.
        return statusCode > 399 && statusCode < 500;
    }

    public String getCurrentEmail() {
        TwUser twUser = appTwSession.getTwUser();
        if (null == twUser) return null;
        return twUser.getEmail();
    }


    public void clearSession() {
        appTwSession.clear();

        // Stops preferences as well, undoing the start done in onLoginSuccess.
        preferenceManager.stop();
    }

    public static boolean isTimeout(RequestState rs) {
        // Also rewrites the response's own message, so a caller that passes the response through
        // shows the replacement text instead of the timeout text.
        if (null != rs.getErrorMessage() && rs.getErrorMessage().contains("Timeout")) {
            rs.setErrorMessage("Server not available");
            return true;
        }
        return false;
    }

    public BouleBooleanReadOnlyProperty isLoginSuccessProperty() {
        return isLoginSuccess.getReadOnlyProperty();
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess.getValue();
    }

    public enum Property implements Key {
        isLoginSuccess
    }
}
