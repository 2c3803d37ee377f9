package com.cylania.tw.service;

import com.cylania.service.LiquidityPoolsInstrumentsService;

import javax.inject.Inject;

/**
 * The liquidity-pool instruments source bound by BaseTwTradingUiModule; the pools' securities are
 * loaded through TwInstrumentsService.
 */
public class TwLiquidityPoolsInstrumentsService implements LiquidityPoolsInstrumentsService {

	@Inject
	public TwLiquidityPoolsInstrumentsService() {
	}
}
