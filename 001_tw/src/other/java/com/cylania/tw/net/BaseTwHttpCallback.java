/*
 * Holds the shared failure and exception handling for HTTP callbacks that receive SourceHelper
 * responses. A 401 first notifies the invalid-session handler. Then, if the target is a
 * RequestState, the status code and an error message derived from the status and body are written
 * to it. Subclasses supply onSuccess and may change how JSON error bodies are read by overriding
 * parseErrorJsonResponse.
 */
package com.cylania.tw.net;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.Headers;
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
    /**
     * Parser for responses, for use by subclasses; its type parameter T is separate from the
     * target type R.
     */
    protected final RequestStateParser<T, SourceHelper> parser;
    private final InvalidSessionHandler invalidSessionHandler;
    protected final HttpExceptionHandler httpExceptionHandler;
    protected final JsonResponseConverter jsonResponseConverter;

    public BaseTwHttpCallback(R target, RequestStateParser<T, SourceHelper> parser, InvalidSessionHandler invalidSessionHandler, HttpExceptionHandler httpExceptionHandler, JsonResponseConverter jsonResponseConverter) {
        this.target = target;
        this.parser = parser;
        this.invalidSessionHandler = invalidSessionHandler;
        this.httpExceptionHandler = httpExceptionHandler;
        this.jsonResponseConverter = jsonResponseConverter;
    }

    /**
     * Branches are checked in order: 500 and above get a fixed connectivity message, 404 gets "Not
     * Found", any other status with a non-blank body is parsed as a JSON error, and a blank body
     * is stored as is. For example, a 401 with a JSON body calls the session handler, records 401
     * and then parses the body. Targets that are not a RequestState only get the 401 notification.
     */
    public void onFailed(Object request, int statusCode, String status, String body, Headers headers) {
        if(statusCode == 401) {
            invalidSessionHandler.onInvalidSession();
        }
        if(target instanceof RequestState) {
            RequestState requestState = (RequestState) target;
            requestState.setStatusCode(statusCode);
            if(statusCode >= 500) {
                requestState.setErrorMessage("Unable to contact servers. Please check your internet connection.");
            } else if(statusCode == 404) {
                requestState.setErrorMessage("Not Found", statusCode);
            } else if(StringUtil.isPresent(body)) {
                try {
                    SourceHelper errorResponse = (SourceHelper) jsonResponseConverter.convert(body);
                    parseErrorJsonResponse(requestState, errorResponse);
                } catch (RuntimeException ex) {
                    requestState.setErrorMessage("Invalid response", statusCode);
                }
            } else {
                requestState.setErrorMessage(body, statusCode);
            }
        }
    }

    protected void parseErrorJsonResponse(RequestState requestState, SourceHelper errorResponse) {
        TwErrorParser.INSTANCE.parse(requestState, errorResponse);
    }

    /**
     * The exception handler decides whether the error is reported; only when it returns true is
     * the error text copied onto a RequestState target.
     */
    public void onException(Object request, Object exception, String error) {
        if(httpExceptionHandler.onException(request, exception, error)) {
            if(target instanceof RequestState) {
                RequestState requestState = (RequestState) target;
                requestState.setErrorMessage(error);
            }
        }
    }
}
