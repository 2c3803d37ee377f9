/*
 * Requests historic dividends and earnings reports for a stock under
 * market-metrics/historic-corporate-events and turns each response into a list of corporate events
 * with the matching parser. Both public fetches first check the security: a null or non-stock
 * security gets an already successful empty list, and no request is sent. The shared request
 * helper builds the path from the endpoint name and the translated symbol, then maps the response
 * through the given parse function.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwCorporateEvent;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwDividendEventParser;
import com.cylania.tw.parser.TwEarningsEventParser;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

@Reusable
public class TwHistoricCorporateEventsService {
	
	private final TwHttpClient twHttpClient;
	
	@Inject
	public TwHistoricCorporateEventsService(TwHttpClient twHttpClient) {
		this.twHttpClient = twHttpClient;
	}
	
	public WrappedRequestState<List<TwCorporateEvent>> getDividends(Security underlyingSecurity) {
		// Dividends send no query parameters; the endpoint and symbol in the path are the whole
		// request.
		if (!isValid(underlyingSecurity)) {
			return WrappedRequestState.wrappedSuccess(Collections.emptyList());
		}
		return request("dividends", underlyingSecurity, new RequestParameters(), TwDividendEventParser::parse);
	}

	private boolean isValid(Security underlyingSecurity) {
		// The null check comes first, so getAssetType is never called on a null security.
		return null != underlyingSecurity && underlyingSecurity.getAssetType().isStock();
	}
	
	public WrappedRequestState<List<TwCorporateEvent>> getEarningsReports(Security underlyingSecurity, Date startAt) {
		// Passes a null end date, which leaves the end-date parameter out of the request.
		return getEarningsReports(underlyingSecurity, startAt, null);
	}
	
	public WrappedRequestState<List<TwCorporateEvent>> getEarningsReports(Security underlyingSecurity, Date startDate, Date endDate) {
		if (!isValid(underlyingSecurity)) {
			return WrappedRequestState.wrappedSuccess(Collections.emptyList());
		}
		
		RequestParameters params = new RequestParameters();
		// start-date is always added, formatted as an ISO date. end-date is added only when one is
		// given.
		params.add("start-date", DateTimeUtil.formatIsoDate(startDate));
		if (null != endDate) {
			params.add("end-date", DateTimeUtil.formatIsoDate(endDate));
		}

		return request("earnings-reports", underlyingSecurity, params, TwEarningsEventParser::parse);
	}
	
	private WrappedRequestState<List<TwCorporateEvent>> request(String endpoint, Security underlyingSecurity, RequestParameters params, Function<SourceHelper, List<TwCorporateEvent>> parse) {
		// The resulting path is market-metrics/historic-corporate-events/<endpoint>/<translated
		// symbol>.
		return twHttpClient.showAsync(params, "market-metrics", "historic-corporate-events", endpoint, TwSymbolUtil.INSTANCE.translate(underlyingSecurity))
			.thenApply(parse);
	}

}
