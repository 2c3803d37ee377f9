/*
 * Receives the HTTP result of a device-challenge request and writes the outcome into one
 * TwDeviceChallenge supplied by the caller. On success it first reads the OTP header to set the
 * OTP type. It then either parses the body or, for a resend, only marks the challenge loaded. On
 * failure it records the status code and the remaining-attempts header. It then sets a fixed
 * message for server errors or parses the error body with the same parser. Exceptions go to the
 * shared handler, and the error text is set only when the handler returns true.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.Headers;
import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.model.TwDeviceChallenge;
import com.cylania.tw.model.TwTwoFactorMethodType;
import com.cylania.tw.parser.TwResponseParserUtil;
import com.cylania.util.RequestStateModelParser;

/**
 * Callback for device challenge operations.
 */
public class TwDeviceChallengeCallback implements HttpClient.Callback<SourceHelper> {

    /**
     * Enum to track which type of response we're handling.
     */
    public enum ResponseType {
        /**
         * Chooses how onSuccess treats the body; GET_CHALLENGE and SUBMIT_ANSWER share the parsing
         * path.
         */
        GET_CHALLENGE,
        SUBMIT_ANSWER,
        RESEND_OTP
    }

    /**
     * The object handed back to the caller while the request is still pending; every handler here
     * records its result on it.
     */
    private final TwDeviceChallenge deviceChallenge;
    private final RequestStateModelParser<TwDeviceChallenge> parser;
    private final JsonResponseConverter jsonResponseConverter;
    private final HttpExceptionHandler httpExceptionHandler;
    private final ResponseType responseType;

    public TwDeviceChallengeCallback(TwDeviceChallenge deviceChallenge,
                                     RequestStateModelParser<TwDeviceChallenge> parser,
                                     JsonResponseConverter jsonResponseConverter,
                                     HttpExceptionHandler httpExceptionHandler,
                                     ResponseType responseType) {
        this.deviceChallenge = deviceChallenge;
        this.parser = parser;
        this.jsonResponseConverter = jsonResponseConverter;
        this.httpExceptionHandler = httpExceptionHandler;
        this.responseType = responseType;
    }

    @Override
    public void onSuccess(SourceHelper response) {
        // This overload passes null headers, so the OTP header check is skipped.
        onSuccess(response, null);
    }

    @Override
    public void onSuccess(SourceHelper response, Headers headers) {
        // Check for X-Tastyworks-OTP header on ALL responses
        if (headers != null) {
            // The header is read before the switch for every response type, so a resend can also
            // update the OTP type; when the header is absent the existing type is left unchanged.
            String otpHeader = headers.get("X-Tastyworks-OTP");
            if (otpHeader != null) {
                TwTwoFactorMethodType otpType = TwTwoFactorMethodType.parseHeaderValue(otpHeader);
                deviceChallenge.setOtpType(otpType);
            }
        }

        // Handle different response types
        switch (responseType) {
            case GET_CHALLENGE:
            case SUBMIT_ANSWER:
                // Parse the response for getChallenge and submitAnswer
                TwResponseParserUtil.parseSingular(deviceChallenge, parser, response);
                break;
            case RESEND_OTP:
                // For resendOtp, just set the state to loaded
                deviceChallenge.setLoaded();
                break;
            default:
                // With the three current constants this branch is not reached; a constant added
                // without a case fails here.
                throw new IllegalStateException("Unexpected response type: " + responseType);
        }
    }

    /**
     * The status code is stored before anything else, whichever branch follows.
     */
    public void onFailed(Object request, int statusCode, String status, String body, Headers headers) {
        deviceChallenge.setStatusCode(statusCode);

        // Parse attempts remaining from header
        if (headers != null) {
            String attemptsHeader = headers.get("X-Tastyworks-Login-Attempts-Remaining");
            if (attemptsHeader != null) {
                try {
                    // A non-numeric value such as "abc" is caught below and leaves the attempts
                    // count as it was.
                    Integer attemptsRemaining = Integer.parseInt(attemptsHeader);
                    deviceChallenge.setAttemptsRemaining(attemptsRemaining);
                } catch (NumberFormatException e) {
                    // Ignore invalid numbers
                }
            }
        }

        // A 503 gets the fixed message and its body is ignored, while a 401 has its body parsed.
        if (statusCode >= 500) {
            deviceChallenge.setErrorMessage(
                "Unable to contact Samplebroker servers. Your account may be locked. Please call the trade desk at 555-010-0100 to unlock your account.",
                statusCode);
        } else {
            // The error body goes through the same parser as a success body, so error fields land
            // on the same challenge object.
            SourceHelper error = jsonResponseConverter.convert(body);
            TwResponseParserUtil.parseSingular(deviceChallenge, parser, error);
        }
    }

    public void onException(Object request, Object exception, String error) {
        // The handler's boolean result decides whether the error text is shown on the challenge.
        if (httpExceptionHandler.onException(request, exception, error)) {
            deviceChallenge.setErrorMessage(error);
        }
    }
}
