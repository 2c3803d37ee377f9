package com.cylania.tw.model;

/**
 * State of the equities market clock.
 */
public enum TwMarketState {
	Open,
	Closed,
	PreMarket,
	Extended
}
