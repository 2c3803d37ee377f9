/*
 * Turns HTTP client outcomes into updates on a shared RequestState: success marks it loaded and
 * ignores the response, a failure records the error with its HTTP status, and an exception records
 * it with -1 because no status exists.
 */
package com.cylania.tw.net;

import com.cylania.net.Headers;
import com.cylania.net.HttpClient;
import com.cylania.util.RequestState;

public class TwSimpleHttpCallback<T> implements HttpClient.Callback<T> {

	private final RequestState requestState;

	public TwSimpleHttpCallback(RequestState requestState) {
		this.requestState = requestState;
	}

	@Override
	public void onSuccess(T response) {
		requestState.setLoaded();
	}

	@Override
	public void onFailed(Object request, int statusCode, String error, String rawResponse, Headers headers) {
		requestState.setErrorMessage(error, statusCode);
	}

	@Override
	public void onException(Object request, Object exception, String error) {
		requestState.setErrorMessage(error, -1);
	}
}
