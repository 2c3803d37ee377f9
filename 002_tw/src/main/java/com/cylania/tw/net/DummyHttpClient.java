/*
 * An HttpClient that performs no network traffic. The callback-style methods return without
 * calling their callback. The methods that return a state give an error state carrying the message
 * "unsupported".
 */
package com.cylania.tw.net;

import com.cylania.net.HttpClient;
import com.cylania.net.JsonRequestParameters;
import com.cylania.net.RequestParameters;
import com.cylania.net.ResponseConverter;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

public class DummyHttpClient implements HttpClient {
	/**
	 * Nothing is sent and the callback is never invoked, so a caller waiting for onFailed or a
	 * success call will not hear back.
	 */
	@Override
	public <T> void get(String url, RequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {

	}

	public <T> void put(String url, RequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {

	}

	@Override
	public <T> void formPost(String url, RequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {

	}

	@Override
	public <T> void jsonPost(String url, JsonRequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {

	}

	@Override
	public <T> void jsonPut(String url, JsonRequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {

	}

	@Override
	public <T> void jsonPatch(String url, JsonRequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {

	}

	@Override
	public <T> void delete(String url, RequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {

	}

	/**
	 * Returns a fresh error state straight away instead of a response, so callers take their
	 * failure path.
	 */
	public RequestState jsonPostWithNoResponseBody(String url, JsonRequestParameters params) {
		return RequestState.error("unsupported");
	}

	public RequestState jsonPutWithNoResponseBody(String url, JsonRequestParameters params) {
		return RequestState.error("unsupported");
	}

	/**
	 * The async variants work the same way and return an already-failed wrapped state instead of
	 * performing a request.
	 */
	@Override
	public <T> WrappedRequestState<T> getAsync(String url, RequestParameters params, ResponseConverter<T> converter) {
		return WrappedRequestState.wrappedError("unsupported");
	}

	public <T> WrappedRequestState<T> formPostAsync(String url, RequestParameters params, ResponseConverter<T> converter) {
		return WrappedRequestState.wrappedError("unsupported");
	}

	@Override
	public <T> WrappedRequestState<T> jsonPostAsync(String url, JsonRequestParameters params, ResponseConverter<T> converter) {
		return WrappedRequestState.wrappedError("unsupported");
	}

	@Override
	public <T> WrappedRequestState<T> jsonPatchAsync(String url, JsonRequestParameters params, ResponseConverter<T> converter) {
		return WrappedRequestState.wrappedError("unsupported");
	}

	@Override
	public <T> WrappedRequestState<T> deleteAsync(String url, RequestParameters params, ResponseConverter<T> converter) {
		return WrappedRequestState.wrappedError("unsupported");
	}
}
