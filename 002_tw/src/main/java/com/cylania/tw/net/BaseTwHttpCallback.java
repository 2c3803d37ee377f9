/*
 * Handles failed TW HTTP calls for a target object. A 401 response notifies the invalid-session
 * handler. When the target is a RequestState, it also records the status code and an error message
 * chosen by status and body. Exceptions go first to the shared exception handler, and only when
 * that handler returns true is the message copied onto the target. Subclasses supply success
 * handling and can override how JSON error bodies are parsed.
 */
package com.cylania.tw.net;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.parser.TwErrorParser;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;

import tasty.common.util.StringUtil;

public abstract class BaseTwHttpCallback<R, T> implements HttpClient.Callback<SourceHelper> {
	protected final R target;
	protected final RequestStateParser<T, SourceHelper> parser;
	private final InvalidSessionHandler invalidSessionHandler;
	protected final HttpExceptionHandler httpExceptionHandler;
	protected final JsonResponseConverter jsonResponseConverter;

    public BaseTwHttpCallback(R target, RequestStateParser<T, SourceHelper> parser,
                              InvalidSessionHandler invalidSessionHandler,
                              HttpExceptionHandler httpExceptionHandler,
                              JsonResponseConverter jsonResponseConverter) {
		this.target = target;
		this.parser = parser;
		this.invalidSessionHandler = invalidSessionHandler;
		this.httpExceptionHandler = httpExceptionHandler;
		this.jsonResponseConverter = jsonResponseConverter;
	}

	public void onFailed(Object request, int statusCode, String status, String body) {
		// A 401 still falls through to the classification below, so the target receives both the
		// invalid-session signal and an error message.
		if (statusCode == 401) {
			invalidSessionHandler.onInvalidSession();
		}

		if (target instanceof RequestState) {
			RequestState requestState = (RequestState)target;
			requestState.setStatusCode(statusCode);
			// The checks run in order: any 5xx response gets a fixed message, then 404, then a
			// non-empty body is parsed as JSON. For example, a 400 with a JSON body is parsed,
			// while a 503 with the same body is not.
			if (statusCode >= 500) {
				requestState.setErrorMessage("Server unavailable");
			} else if (statusCode == 404) {
				requestState.setErrorMessage("Not Found", statusCode);
			} else if (StringUtil.isPresent(body)) {
				try {
					SourceHelper errorResponse = jsonResponseConverter.convert(body);
					parseErrorJsonResponse(requestState, errorResponse);
				} catch (RuntimeException ex) {
					requestState.setErrorMessage("Invalid response", statusCode);
				}
			} else {
				// Reached only when the body is null or empty, so that value becomes the message.
				requestState.setErrorMessage(body, statusCode);
			}
		}
	}

	/**
	 * The override point for subclasses whose error JSON differs. By default it delegates to the
	 * shared TW error parser.
	 */
	protected void parseErrorJsonResponse(RequestState requestState, SourceHelper errorResponse) {
		TwErrorParser.INSTANCE.parse(requestState, errorResponse);
	}

	public void onException(Object request, Object exception, String error) {
		if (httpExceptionHandler.onException(request, exception, error)) {
			if (target instanceof RequestState) {
				((RequestState)target).setErrorMessage(error);
			}
		}
	}
}
