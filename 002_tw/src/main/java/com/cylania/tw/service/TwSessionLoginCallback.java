/*
 * Handles the outcome of a login HTTP request by writing results into the TwUser it was built
 * with. On success the response is parsed into the user, and the user is marked loaded. On failure
 * the status code is recorded, along with any challenge token, two-factor method and
 * remaining-attempt count found in the response headers. Then either a fixed server-error message
 * or the parsed error body is applied. Exceptions go to the injected handler, which decides
 * whether the user receives the error text.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.Headers;
import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.TwNetAuthorizationUtil;
import com.cylania.tw.model.TwTwoFactorMethod;
import com.cylania.tw.model.TwTwoFactorMethodType;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.parser.TwResponseParserUtil;
import com.cylania.util.RequestStateModelParser;

public class TwSessionLoginCallback implements HttpClient.Callback<SourceHelper> {
    protected final TwUser user;
    protected final RequestStateModelParser<TwUser> parser;
    protected final HttpExceptionHandler httpExceptionHandler;
    protected final JsonResponseConverter jsonResponseConverter;

    public TwSessionLoginCallback(
        final TwUser user, final RequestStateModelParser<TwUser> parser,
        final JsonResponseConverter jsonResponseConverter,
        final HttpExceptionHandler httpExceptionHandler
    ) {
        this.user = user;
        this.parser = parser;
        this.httpExceptionHandler = httpExceptionHandler;
        this.jsonResponseConverter = jsonResponseConverter;
    }

    @Override
    public void onSuccess(final SourceHelper response) {
        TwResponseParserUtil.parseSingular(this.user, this.parser, response);
        this.user.setLoaded();
    }

    public void onFailed(
        final Object request, final int statusCode, final String status,
        final String body, final Headers headers
    ) {
        this.user.setStatusCode(statusCode);
        final String challengeToken = headers.get("X-Tastyworks-Challenge-Token");
        if (challengeToken != null) {
            this.user.setChallengeToken(challengeToken);
        }

        final String otpValue = headers.get("X-Tastyworks-OTP");
        // A two-factor method is recorded only when the OTP header value is in the
        // authorization-required set; other values leave the user's method untouched.
        if (otpValue != null && TwNetAuthorizationUtil.AUTHORIZATION_REQUIRED_RESPONSES.contains(otpValue)) {
            final TwTwoFactorMethod twoFactorMethod = new TwTwoFactorMethod(true, TwTwoFactorMethodType.parseHeaderValue(otpValue));
            this.user.setTwoFactorMethod(twoFactorMethod);
        }

        final String attemptsHeader = headers.get("X-Tastyworks-Login-Attempts-Remaining");
        if (attemptsHeader != null) {
            // A header that is not a number, such as "two", is ignored and leaves the stored count
            // as it was; "3" stores 3.
            try {
                final Integer attemptsRemaining = Integer.parseInt(attemptsHeader);
                this.user.setAttemptsRemaining(attemptsRemaining);
            } catch (final NumberFormatException e) {
            }
        }

        // Any 5xx status, such as 503, sets a fixed message and skips the body; below 500, such as
        // 401, the body is converted and parsed into the user so its error details reach it.
        if (statusCode >= 500) {
            this.user.setErrorMessage("Unable to contact examplebroker servers. Your account may be locked. Please call the trade desk at 555-010-0199 to unlock your account.", statusCode);
        } else {
            final SourceHelper response = this.jsonResponseConverter.convert(body);
            TwResponseParserUtil.parseSingular(this.user, this.parser, response);
        }

    }

    public void onException(final Object request, final Object exception, final String error) {
        // The user gets the error text only when the handler returns true.
        if (this.httpExceptionHandler.onException(request, exception, error)) {
            this.user.setErrorMessage(error);
        }

    }
}
