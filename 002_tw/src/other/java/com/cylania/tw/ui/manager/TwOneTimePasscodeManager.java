package com.cylania.tw.ui.manager;

import com.cylania.tw.model.TwTwoFactorMethod;
import com.cylania.tw.model.TwTwoFactorMethodType;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.service.TwSessionService;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

/**
 * Manages one-time passcodes (OTP) generation and validation for two-factor authentication (2FA), 
 * as well as retrying requests that require OTP validation after successful validation.
 * <p>
 * The {@link TwOneTimePasscodeManager} retries requests protected by OTP. When a request fails due to lack of OTP validation, 
 * the manager stores a retryable request using the {@link #retryAfterOTPValidation(Supplier)} function. Once the user 
 * enters a valid OTP, the {@link #validateOneTimePassword(String)} function should be called to re-attempt the request. 
 * </p>
 * <p>
 * Additionally, the {@link #sendOneTimePasswordIfNeeded()} method can be pre-emptively called to generate an OTP code, 
 * sending it via SMS when that is the user's two-factor method. However, it is not required to generate an OTP 
 * before attempting a request that requires it.
 * </p>
 */
@Reusable
public class TwOneTimePasscodeManager {
    /**
     * Pattern for checking if the given string is a valid one-time passcode
     */
    final static Pattern VALID_ONE_TIME_PASSCODE = Pattern.compile("^\\d{6}$");
    /**
     * Allow any combination of digits with a maximum of 6 digits
     */
    final static Pattern ALLOWED_ONE_TIME_PASSCODE = Pattern.compile("^\\d{1,6}$");

    // Interface for callback to be invoked on clearing OTP required requests, the Boolean is to indicate whether clearing is due to OTP validating or user's action.
    private final List<Consumer<Boolean>> onClearOtpRequiredCallbacks = new ArrayList<>();
    // List of OTP required requests to be retried after OTP validation
    private final List<Runnable> otpRequiredRequests = new ArrayList<>();
    private final AppTwSession twSession;
    private final TwSessionService sessionService;

    @Inject
    public TwOneTimePasscodeManager(AppTwSession twSession, TwSessionService sessionService) {
        this.twSession = twSession;
        this.sessionService = sessionService;
    }

    /**
     * Sends a one-time passcode (OTP) to the user.
     * <p>
     * This method retrieves the user's two-factor authentication (2FA) method and sends an OTP via SMS if applicable.
     * If no valid 2FA method is found, an error response is returned.
     * </p>
     *
     * @return A {@link RequestState} containing the result of the OTP request.
     */
    public RequestState sendOneTimePasswordIfNeeded() {
        TwUser user = twSession.getTwUser();
        // Requires a user in the session, because getTwUser's result is dereferenced here.
        TwTwoFactorMethod twoFactorMethod = user.getTwoFactorMethod();
        if (null == twoFactorMethod)
            return RequestState.error("No two factor method found");

        TwTwoFactorMethodType twoFactorMethodType = twoFactorMethod.getType();
        // Any type other than SMS returns an error instead of sending a code.
        if (null == twoFactorMethodType || !twoFactorMethod.getType().isSms())
            return RequestState.error("No SMS two factor method found");

        return sessionService.sendOneTimePassword();
    }

    /**
     * Validates the provided one-time password.
     * <p>
     * This method first checks if the password is valid. If valid, it sends the password to the session service for validation.
     * Upon successful validation, the list of OTP-required requests is flushed, allowing retries to occur.
     * </p>
     *
     * @param oneTimePassword The one-time password provided by the user.
     * @return A {@link RequestState} containing the result of the validation.
     */
    public RequestState validateOneTimePassword(String oneTimePassword) {
        // Only exactly six digits pass: "123456" is accepted and "12345" is rejected. A null
        // argument throws from Pattern.matcher.
        if (!isValidOneTimePassword(oneTimePassword)) {
            return RequestState.error("Invalid one time password");
        }

        RequestState validateRs = sessionService.validateOneTimePassword(oneTimePassword);
        // Retry the queued OTP required requests once the code has been validated
        validateRs.addCompleteListener((RequestState rs) -> {
            // Only a successful validation flushes the queue. On failure the queued requests stay,
            // waiting for another code.
            if (rs.isLoaded())
                flushOTPRequiredRequests(Boolean.TRUE);
        });
        return validateRs;
    }

    /**
     * Retries a request after OTP validation.
     * <p><b>How it works:</b><br>
     * If OTP is required, the first request attempt will fail with a 401 Unauthorized error, suggesting OTP authentication. 
     * The failed request and its completion reference are stored in the {@link #otpRequiredRequests}. Once the user enters 
     * and validates OTP, the manager iterates through {@link #otpRequiredRequests} to re-attempt all failed requests, 
     * treating them as if they were being called after OTP validation.
     * </p>
     * <p>
     * This method executes the given request and handles authentication failures. If the request fails due to lack of OTP, it is queued for retry.
     * </p>
     *
     * @param request A supplier function that returns a new {@link WrappedRequestState} for the request to be retried.
     * @param <T> The resulting response model type from the wrapped request
     * @return A {@link WrappedRequestState} with the result of the request.
     */
    public <T> WrappedRequestState<T> retryAfterOTPValidation(Supplier<WrappedRequestState<T>> request) {
        // On a 401, finalRs stays pending until a flush retries the request.
        // clearOTPRequiredRequests drops queued requests without completing their finalRs.
        WrappedRequestState<T> finalRs = new WrappedRequestState();
        WrappedRequestState<T> firstAttemptWrs = request.get();
        firstAttemptWrs
            .thenAccept((T t) -> finalRs.syncWithAnotherRequest(firstAttemptWrs))
            .onError((RequestState requestState) -> {
                // if status code is not 401, return the error message
                if (requestState.getStatusCode() != 401)
                    finalRs.syncWithAnotherRequest(firstAttemptWrs);
                else // if status code is 401, the request requires OTP validation
                    otpRequiredRequests.add(new OTPRequiredRequest<>(request, finalRs));
            });
        return finalRs;
    }

    void flushOTPRequiredRequests(Boolean isOtpValidated) {
        // Retries are not wrapped in retryAfterOTPValidation again, so a second 401 goes straight
        // to the caller's finalRs instead of being re-queued.
        for (Runnable request : otpRequiredRequests)
            request.run();

        clearOTPRequiredRequests(isOtpValidated);
    }

    /**
     * Clears OTP required requests and notifies the registered callbacks
     * 
     * @param isOtpValidated on clearing indicates if it is because of OTP got validated
     */
    public void clearOTPRequiredRequests(Boolean isOtpValidated) {
        otpRequiredRequests.clear();
        onClearOTPRequiredRequests(isOtpValidated);
    }

    /**
     * Notifies listeners of clearing OTP required requests and invokes any registered callbacks.
     * 
     * @param isOtpValidated indicates if this is due to OTP got validated
     */
    public void onClearOTPRequiredRequests(Boolean isOtpValidated) { onClearOtpRequiredCallbacks.forEach(callback -> callback.accept(isOtpValidated)); }

    /**
     * Adds a callback method to handle when clearing OTP required requests
     *
     * @param consumer the Consumer to be added, which will be invoked with a Boolean indicating whether the OTP was successfully validated.
     */
    public void addClearOTPRequiredRequestsCallback(Consumer<Boolean> consumer) { onClearOtpRequiredCallbacks.add(consumer); }

    /**
     * Remove previously added callback method for when clearing OTP required requests
     *
     * @param consumer The Consumer to remove
     */
    public void removeClearOTPRequiredRequestsCallback(Consumer<Boolean> consumer) { onClearOtpRequiredCallbacks.remove(consumer); }

    /**
     * Check the provided string matches the pattern of a one-time password
     *
     * @param oneTimePassword The one-time password to be validated
     * @return true if the pattern matches - exactly six digits
     */
    public static boolean isValidOneTimePassword(String oneTimePassword) { return VALID_ONE_TIME_PASSCODE.matcher(oneTimePassword).matches(); }

    /**
     *  Check the provided string is allowed to enter a one-time password <br/>
     *  Basically a user can enter any number of digits with a maximum of 6 digits
     *
     * @param oneTimePassword The one-time password to be validated
     * @return true if the pattern matches
     */
    public static boolean isAllowedOneTimePassword(String oneTimePassword) {
        // Allows partial input while typing, so "12" is allowed here but is not a valid passcode
        // until it has six digits.
        return StringUtil.isRegexMatchForInput(ALLOWED_ONE_TIME_PASSCODE, oneTimePassword);
    }

    private static class OTPRequiredRequest<T> implements Runnable {
        private final Supplier<WrappedRequestState<T>> requestSupplier;
        private final WrappedRequestState<T> finalRs;

        public OTPRequiredRequest(Supplier<WrappedRequestState<T>> requestSupplier, WrappedRequestState<T> finalRs) {
            this.requestSupplier = requestSupplier;
            this.finalRs = finalRs;
        }

        @Override
        public void run() {
            // The retry's outcome completes the finalRs handed to the original caller.
            requestSupplier.get().thenSyncWith(this.finalRs);
        }
    }
}
