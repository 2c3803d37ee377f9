// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

/**
 * The liquidity-pool instruments source the modules bind; the parts call no member through it.
 */
public interface LiquidityPoolsInstrumentsService {
}
