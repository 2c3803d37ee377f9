/*
 * Fetches and parses instrument lists and single instruments from the "instruments" path through
 * TwHttpClient. Each method returns a WrappedRequestState the caller watches for completion.
 * Crypto details and fractional quantity scales go through fetchInstrumentDetails, which keeps the
 * result in a field of this service and serves it again once loaded. Every other method starts a
 * new request on each call.
 */
package com.cylania.tw.service;

import com.cylania.trade.model.CurrencyPairSecurity;
import com.cylania.trade.model.Equity;
import com.cylania.trade.model.FractionalQuantityScaleHelper;
import com.cylania.trade.model.FutureOptionProduct;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.LiquidityPoolSecurity;
import com.cylania.trade.model.Security;
import com.cylania.trade.service.FractionalQuantityService;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwCryptoDetails;
import com.cylania.tw.model.TwFractionalQuantityScaleHelper;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwCryptoParser;
import com.cylania.tw.parser.TwCurrencyPairParser;
import com.cylania.tw.parser.TwEquityParser;
import com.cylania.tw.parser.TwFractionalQuantityScaleParser;
import com.cylania.tw.parser.TwFutureOptionProductParser;
import com.cylania.tw.parser.TwFuturesContractParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import javax.inject.Inject;

@Reusable
public class TwInstrumentsService implements FractionalQuantityService {
	public final static String INSTRUMENTS = "instruments";

	/**
	 * Holds the crypto details across calls; once loaded, fetchCryptoDetails returns this object
	 * and makes no new request.
	 */
	private final WrappedRequestState<List<TwCryptoDetails>> cryptoDetailsCache = new WrappedRequestState<>();
	/**
	 * Holds the scale helper for fetchFractionalQuantityScales, under the same load-once rule as
	 * cryptoDetailsCache.
	 */
	private final WrappedRequestState<FractionalQuantityScaleHelper> fracQtyCache = new WrappedRequestState<>();

	private final TwHttpClient twHttpClient;

	@Inject
	public TwInstrumentsService(TwHttpClient twHttpClient) {
		this.twHttpClient = twHttpClient;
	}

	public WrappedRequestState<List<FuturesContract>> fetchFuturesContracts() {
		// Captured once before the request, so the parser gets the same Date for every contract in
		// the response.
		final Date now = new Date();
		return twHttpClient.indexAsync2Parse(sh -> TwFuturesContractParser.parse(sh, now), INSTRUMENTS, "futures");
	}

	@Deprecated
	public WrappedRequestState<List<Security>> fetchCryptoSecurities() {
		// Reads the same "cryptocurrencies" path as fetchCryptoDetails, but maps entries to
		// Security and is not cached.
		return twHttpClient.indexAsync2Parse(TwCryptoParser::parseCryptoSecurity, INSTRUMENTS, "cryptocurrencies");
	}

	public WrappedRequestState<List<TwCryptoDetails>> fetchCryptoDetails() {
		return fetchInstrumentDetails(cryptoDetailsCache, () ->
			 twHttpClient.indexAsync2Parse(TwCryptoParser::parseCryptoDetails, INSTRUMENTS, "cryptocurrencies")
		);
	}

	public WrappedRequestState<FractionalQuantityScaleHelper> fetchFractionalQuantityScales() {
		// thenApply wraps the parsed scales in a TwFractionalQuantityScaleHelper before
		// completion, so the cache stores the helper rather than the parsed list.
		return fetchInstrumentDetails(fracQtyCache, () ->
			twHttpClient.indexAsync2Parse(TwFractionalQuantityScaleParser::parseScale, INSTRUMENTS, "quantity-decimal-precisions")
				.thenApply(TwFractionalQuantityScaleHelper::new)
		);
	}
	public WrappedRequestState<List<CurrencyPairSecurity>> fetchCurrencyPairs() {
		return twHttpClient.indexAsync2Parse(TwCurrencyPairParser::parse, INSTRUMENTS, "currency-pairs");
	}

	public WrappedRequestState<List<FutureOptionProduct>> fetchFuturesOptionProducts() {
		// Uses showAsync and parses the whole response with parseList, unlike the per-entry
		// parsers passed to indexAsync2Parse elsewhere.
		return twHttpClient.showAsync(INSTRUMENTS, "future-option-products").thenApply(TwFutureOptionProductParser::parseList);
	}

	public WrappedRequestState<List<LiquidityPoolSecurity>> fetchLiquidityPoolSecurities() {
		// Each liquidity pool entry is built inline from its "symbol", "instrument-type" and
		// "description" fields, with the type converted by TwSymbolUtil.
		return twHttpClient.indexAsync2Parse(source -> new LiquidityPoolSecurity(source.get("symbol"),
				TwSymbolUtil.toDoughAssetType(source.get("instrument-type")), source.get("description")), INSTRUMENTS, "liquidity-pools");
	}

	public WrappedRequestState<Equity> fetchEquity(String symbol) {
		return twHttpClient.showAsync(INSTRUMENTS, "equities", symbol).thenApply(TwEquityParser::parse);
	}

	<T> WrappedRequestState<T> fetchInstrumentDetails(
			final WrappedRequestState<T> cache, final Supplier<WrappedRequestState<T>> supplier
	) {
		// A loaded cache is handed back as is, with no request.
		if (cache.isLoaded()) {
			return cache;
		}
		// Any call made before the cache is loaded, including one made while an earlier request is
		// still pending, resets the cache and calls the supplier again.
		cache.resetRequestState();
		final WrappedRequestState<T> result = supplier.get();
		// On completion a success copies the value into the cache through setLoaded, and an error
		// syncs the cache with the failed request.
		result.addCompleteListener((b) -> {
			result.thenAccept(cache::setLoaded).onError(cache::syncWithAnotherRequest);
		});
		// Returns the cache rather than result, so callers observe the same object that later
		// turns loaded or failed.
		return cache;
	}

}
