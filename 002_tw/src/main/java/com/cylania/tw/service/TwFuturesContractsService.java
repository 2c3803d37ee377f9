/*
 * Fetches the active futures contracts from the instruments/futures path. It returns a request
 * state that the HTTP client fills through the helper parser.
 */
package com.cylania.tw.service;

import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.service.FuturesContractsService;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwFuturesContractHelperParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TwFuturesContractsService implements FuturesContractsService {
	
	/**
	 * Created here rather than injected, so each service instance owns one parser and reuses it
	 * for every fetch.
	 */
	private final TwFuturesContractHelperParser futuresContractHelperParser = new TwFuturesContractHelperParser();
	
	private final TwHttpClient twHttpClient;
	
	@Inject
	public TwFuturesContractsService(TwHttpClient twHttpClient) {
		this.twHttpClient = twHttpClient;
	}
	
	public WrappedRequestState<FuturesContractHelper> fetchActiveContractHelper() {
		WrappedRequestState<FuturesContractHelper> requestState = new WrappedRequestState<>();
		// The request state is also the parse target, so callers watch it for the parsed helper.
		twHttpClient.show(requestState, futuresContractHelperParser, "instruments", "futures");
		return requestState;
	}

}
