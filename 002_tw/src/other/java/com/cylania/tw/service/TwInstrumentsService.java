/*
 * Fetches instrument data, namely crypto currencies and quantity decimal precisions, through the
 * HTTP client. The crypto details fetch and the fractional scale fetch each keep one request state
 * per service instance as a cache. fetchInstrumentDetails returns that cache at once when it is
 * loaded. Otherwise it resets the cache, starts a request that the async service retries up to
 * MAX_TRIES times, and copies that request's outcome into the cache once it completes. The
 * deprecated crypto securities fetch uses neither the cache nor the retry.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.FractionalQuantityScaleHelper;
import com.cylania.trade.model.Security;
import com.cylania.trade.service.FractionalQuantityService;
import com.cylania.tw.model.TwCryptoDetails;
import com.cylania.tw.model.TwFractionalQuantityScaleHelper;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwCryptoParser;
import com.cylania.tw.parser.TwFractionalQuantityScaleParser;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;
import java.util.function.Supplier;

import javax.inject.Inject;

@Reusable
public class TwInstrumentsService implements FractionalQuantityService {
	
	/**
	 * The attempt limit handed to the async service for every retried instrument fetch in this
	 * class.
	 */
	public static final int MAX_TRIES = 5;
	
	private final TwHttpClient twHttpClient;
	private final AsyncTaskService asyncTaskService;

	@Inject 
	public TwInstrumentsService(TwHttpClient twHttpClient, AsyncTaskService asyncTaskService) {
        this.twHttpClient = twHttpClient;
        this.asyncTaskService = asyncTaskService;
	}
	
	/**
	 * Fetches a list of crypto currencies.
	 */
	@Deprecated
	public WrappedRequestState<List<Security>> fetchCryptoSecurities() {
		// Same path as the crypto details fetch, but parsed into securities and sent once on each
		// call.
		WrappedRequestState<SourceHelper> sourceHelperState = twHttpClient.showAsync("instruments", "cryptocurrencies");
		return sourceHelperState.thenApply(TwCryptoParser::parseCryptoSecurities);
	}
	
	/**
	 * Cache for fetchCryptoDetails. Every caller receives this same object, so listeners attached
	 * to it see the result of a refill that is still running.
	 */
	private final WrappedRequestState<List<TwCryptoDetails>> cryptoDetailsCache = new WrappedRequestState<>();
	
	public WrappedRequestState<List<TwCryptoDetails>> fetchCryptoDetails() {
		return fetchInstrumentDetails(asyncTaskService, cryptoDetailsCache, this::fetchCryptocurrencies);
	}
	
	private WrappedRequestState<List<TwCryptoDetails>> fetchCryptocurrencies() {
		WrappedRequestState<SourceHelper> sourceHelperState = twHttpClient.showAsync("instruments", "cryptocurrencies");
		return sourceHelperState.thenApply(TwCryptoParser::parseCryptoDetailsItems);
	}
	
	/**
	 * Cache for the fractional quantity scales, handled exactly like the crypto details cache.
	 */
	private final WrappedRequestState<FractionalQuantityScaleHelper> fracQtyCache = new WrappedRequestState<>();

	@Override
	public WrappedRequestState<FractionalQuantityScaleHelper> fetchFractionalQuantityScales() {
		return TwInstrumentsService.fetchInstrumentDetails(asyncTaskService, fracQtyCache, this::fetchQuantityDecimalPrecision);
	}
	
	private WrappedRequestState<FractionalQuantityScaleHelper> fetchQuantityDecimalPrecision() {
		WrappedRequestState<SourceHelper> sourceHelperState = twHttpClient.showAsync("instruments", "quantity-decimal-precisions");
		// The response is mapped in two steps: the parser turns it into scales, then the helper is
		// built from those scales.
		return sourceHelperState
				.thenApply(TwFractionalQuantityScaleParser::parseScales)
				.thenApply(TwFractionalQuantityScaleHelper::new);
	}

	static <T> WrappedRequestState<T> fetchInstrumentDetails(AsyncTaskService asyncTaskService, WrappedRequestState<T> cache, Supplier<WrappedRequestState<T>> supplier) {
		// a loaded cache is returned as is; otherwise it is refilled from a retried request
		if (cache.isLoaded()) {
			return cache;
		}
		// Reset before the new request, so the cache reports the fresh attempt rather than the
		// state it was left in.
		cache.resetRequestState();
		WrappedRequestState<T> wrs = asyncRetry(asyncTaskService, supplier);
		// Once the retried request completes, the cache takes on its outcome, whether success or
		// failure. Callers already holding the cache see the result there.
		wrs.addCompleteListener((rs) -> cache.syncWithAnotherRequest(wrs));
		return cache;
	}

	static <T> WrappedRequestState<T> asyncRetry(AsyncTaskService asyncTaskService, Supplier<WrappedRequestState<T>> supplier) {
		// Every retried fetch here shares the same limit of five attempts.
		return asyncTaskService.asyncRetryWrapped(MAX_TRIES, supplier);
	}
}
