/*
 * Handles the outcome of a login request by writing it into the TwUser passed in. Success parses
 * the response into the user and then marks it loaded. Failure first records the status code and
 * then takes one of three paths: flagging a second-factor requirement read from the OTP response
 * header, setting the fixed SERVER_UNAVAILABLE message for 5xx, or parsing the error body into the
 * user. Exceptions go to the HttpExceptionHandler first, and the user gets the message only when
 * that handler returns true.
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

	public static final String SERVER_UNAVAILABLE = "Unable to contact Acme servers. Your account may be locked. Please call the trade desk at 555-010-0199 to unlock your account.";

	protected final TwUser user;
	protected final RequestStateModelParser<TwUser> parser;
    protected final HttpExceptionHandler httpExceptionHandler;
    protected final JsonResponseConverter jsonResponseConverter;

    public TwSessionLoginCallback(TwUser user, RequestStateModelParser<TwUser> parser, JsonResponseConverter jsonResponseConverter, HttpExceptionHandler httpExceptionHandler) {
		this.user = user;
		this.parser = parser;
        this.httpExceptionHandler = httpExceptionHandler;
        this.jsonResponseConverter = jsonResponseConverter;
	}

	@Override
	public void onSuccess(SourceHelper response) {
		TwResponseParserUtil.parseSingular(user, parser, response);
		// Marked loaded only after parsing, so the user never appears loaded with its fields still
		// unfilled.
		user.setLoaded();
	}

    public void onFailed (Object request, int statusCode, String status, String body, Headers headers) {
		// Stored before any branch, so every failure path leaves its status code on the user.
		user.setStatusCode(statusCode);
		if (isOtpRequired(statusCode, headers)) {
			String otpValue = headers.get("X-Tastyworks-OTP");
			// The raw header value picks the method type through parseHeaderValue; the body is
			// still parsed afterwards, so the user also gets whatever that response carries.
			TwTwoFactorMethod twoFactorMethod = new TwTwoFactorMethod(true, TwTwoFactorMethodType.parseHeaderValue(otpValue));
			user.setTwoFactorMethod(twoFactorMethod);

			SourceHelper response = (SourceHelper) jsonResponseConverter.convert(body);
			TwResponseParserUtil.parseSingular(user, parser, response);
		} else if (statusCode >= 500) {
			user.setErrorMessage(SERVER_UNAVAILABLE, statusCode);
		} else {
			SourceHelper response = (SourceHelper) jsonResponseConverter.convert(body);
			TwResponseParserUtil.parseSingular(user, parser, response);
		}
    }

    // A 4xx response whose OTP header asks for a second factor
    private boolean isOtpRequired (int statusCode, Headers headers) {
		// Only 400 to 499 qualify: a 401 whose header value is in AUTHORIZATION_REQUIRED_RESPONSES
		// needs a second factor, while a 500 with the same header does not.
		if (statusCode >= 400 && statusCode < 500) {
			String otpValue = headers.get("X-Tastyworks-OTP");
			return TwNetAuthorizationUtil.AUTHORIZATION_REQUIRED_RESPONSES.contains(otpValue);
		}
		return false;
	}

    public void onException(Object request, Object throwable, String errorMessage) {
        // The handler's boolean decides whether the message is kept; when it returns false, the
        // user's error state is left unchanged.
        if (httpExceptionHandler.onException(request, throwable, errorMessage)) {
            user.setErrorMessage(errorMessage);
        }
    }
}
