package com.cylania.tw.service;

import com.cylania.service.FixedIncomeInstrumentsService;

import javax.inject.Inject;

/**
 * The fixed-income instruments source bound by BaseTwTradingUiModule; nothing calls it yet.
 */
public class TwFixedIncomeInstrumentsService implements FixedIncomeInstrumentsService {

	@Inject
	public TwFixedIncomeInstrumentsService() {
	}
}
