package com.cylania.tw.service;

import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.RequestParameters;
import com.cylania.tw.model.TwDeviceChallenge;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwDeviceChallengeParser;

import dagger.Reusable;

import javax.inject.Inject;

/**
 * Service for managing device challenge (two-factor authentication) requests.
 *
 * <p>This service handles:
 * <ul>
 *   <li>Retrieving challenges via POST /device-challenge</li>
 *   <li>Submitting answers via POST /device-challenge</li>
 *   <li>Requesting OTP resend via POST /device-challenge/resend-otp</li>
 * </ul>
 */
@Reusable
public class TwDeviceChallengeService {
    /**
     * Base path for all three calls. resendOtp appends "resend-otp" as a further segment.
     */
    private static final String DEVICE_CHALLENGE_ENDPOINT = "device-challenge";
    /**
     * One parser instance is shared by every callback this service creates.
     */
    private static final TwDeviceChallengeParser CHALLENGE_PARSER = TwDeviceChallengeParser.INSTANCE;

    private final TwHttpClient twHttpClient;
    private final JsonResponseConverter jsonResponseConverter;
    private final HttpExceptionHandler httpExceptionHandler;

    /**
     * The JSON converter and exception handler are passed into every callback, which needs them
     * for failure handling.
     */
    @Inject
    public TwDeviceChallengeService(TwHttpClient twHttpClient,
                                    JsonResponseConverter jsonResponseConverter,
                                    HttpExceptionHandler httpExceptionHandler) {
        this.twHttpClient = twHttpClient;
        this.jsonResponseConverter = jsonResponseConverter;
        this.httpExceptionHandler = httpExceptionHandler;
    }

    /**
     * Validates that a string parameter is not null or empty.
     *
     * @param value The value to validate
     * @param parameterName The name of the parameter (for error message)
     * @throws IllegalArgumentException if the value is null or empty
     */
    private void validateNotEmpty(String value, String parameterName) {
        // Whitespace-only values count as empty too.
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(parameterName + " cannot be null or empty");
        }
    }

    /**
     * Retrieves a device challenge using the provided challenge token.
     *
     * @param challengeToken The challenge token
     * @return TwDeviceChallenge object that will be populated with the response
     * @throws IllegalArgumentException if challengeToken is null or empty
     */
    public TwDeviceChallenge getChallenge(String challengeToken) {
        validateNotEmpty(challengeToken, "Challenge token");

        // Create device challenge object
        TwDeviceChallenge challenge = new TwDeviceChallenge();
        // The challenge is returned before any response arrives. The callback fills this same
        // object later.
        challenge.setChallengeToken(challengeToken);

        // Build request parameters including the challenge token header
        RequestParameters params = new RequestParameters();
        // The token travels only as a header. The form body stays empty here.
        params.addHeader("X-Tastyworks-Challenge-Token", challengeToken);

        // Make the request
        twHttpClient.rawFormPost(
            params,
            new TwDeviceChallengeCallback(
                challenge,
                CHALLENGE_PARSER,
                jsonResponseConverter,
                httpExceptionHandler,
                TwDeviceChallengeCallback.ResponseType.GET_CHALLENGE
            ),
            DEVICE_CHALLENGE_ENDPOINT
        );

        return challenge;
    }

    /**
     * Submits an answer to a device challenge.
     *
     * @param challengeToken The challenge token
     * @param answer The user's answer
     * @return TwDeviceChallenge object that will be populated with the response
     * @throws IllegalArgumentException if challengeToken or answer is null or empty
     */
    public TwDeviceChallenge submitAnswer(String challengeToken, String answer) {
        validateNotEmpty(challengeToken, "Challenge token");
        validateNotEmpty(answer, "Answer");

        // Create device challenge object
        TwDeviceChallenge updatedChallenge = new TwDeviceChallenge();
        // Each submission gets a new object, so earlier challenges keep their own state.
        updatedChallenge.setChallengeToken(challengeToken);

        // Build request parameters
        RequestParameters params = new RequestParameters();
        params.addHeader("X-Tastyworks-Challenge-Token", challengeToken);
        // The answer goes in the form body, while the token stays in the header.
        params.add("answer", answer);

        // Make the POST request
        twHttpClient.rawFormPost(
            params,
            new TwDeviceChallengeCallback(
                updatedChallenge,
                CHALLENGE_PARSER,
                jsonResponseConverter,
                httpExceptionHandler,
                TwDeviceChallengeCallback.ResponseType.SUBMIT_ANSWER
            ),
            DEVICE_CHALLENGE_ENDPOINT
        );

        return updatedChallenge;
    }

    /**
     * Requests that a new OTP code be sent to the user.
     *
     * @param challengeToken The challenge token
     * @return TwDeviceChallenge object that will be populated with the response
     * @throws IllegalArgumentException if challengeToken is null or empty
     */
    public TwDeviceChallenge resendOtp(String challengeToken) {
        validateNotEmpty(challengeToken, "Challenge token");

        // Create device challenge object
        TwDeviceChallenge challenge = new TwDeviceChallenge();
        // On success the callback only marks this object loaded and does not parse the body.
        // Failures are still parsed.
        challenge.setChallengeToken(challengeToken);

        // Build request parameters including the challenge token header
        RequestParameters params = new RequestParameters();
        params.addHeader("X-Tastyworks-Challenge-Token", challengeToken);

        // Make the POST request to resend-otp endpoint
        twHttpClient.rawFormPost(
            params,
            new TwDeviceChallengeCallback(
                challenge,
                CHALLENGE_PARSER,
                jsonResponseConverter,
                httpExceptionHandler,
                TwDeviceChallengeCallback.ResponseType.RESEND_OTP
            ),
            DEVICE_CHALLENGE_ENDPOINT,
            "resend-otp"
        );

        return challenge;
    }
}
