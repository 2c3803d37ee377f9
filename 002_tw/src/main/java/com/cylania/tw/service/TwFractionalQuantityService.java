/*
 * A deprecated fractional quantity service that holds an instruments service and forwards each
 * scale request to it, so the results come from that service's cached request state.
 */
package com.cylania.tw.service;

import com.cylania.trade.model.FractionalQuantityScaleHelper;
import com.cylania.trade.service.FractionalQuantityService;
import com.cylania.util.WrappedRequestState;

@Deprecated
public class TwFractionalQuantityService implements FractionalQuantityService {
	
	@Deprecated
	public static final int MAX_TRIES = 5;
	
	private final TwInstrumentsService instrumentsService;

	/**
	 * Not marked for injection, so it has to be built by hand with the instruments service it
	 * delegates to.
	 */
	public TwFractionalQuantityService(TwInstrumentsService instrumentsService) {
		this.instrumentsService = instrumentsService;
	}

	@Override
	public WrappedRequestState<FractionalQuantityScaleHelper> fetchFractionalQuantityScales() {
		return instrumentsService.fetchFractionalQuantityScales();
	}

}
