/*
 * Holds the rolled-position part of a position result, filled by the response parser with a
 * symbol, an asset type that falls back to UNKNOWN, and a quantity defaulting to 0.0.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.trade.model.AssetType;

public class RolledPosition {

  private final String instrumentSymbol;
  private final AssetType instrumentType;
  private final double quantity;

  public RolledPosition(String instrumentSymbol, AssetType instrumentType, double quantity) {
    this.instrumentSymbol = instrumentSymbol;
    this.instrumentType = instrumentType;
    this.quantity = quantity;
  }

  public String getInstrumentSymbol() {
    return instrumentSymbol;
  }

  public AssetType getInstrumentType() {
    return instrumentType;
  }

  public double getQuantity() {
    return quantity;
  }
}
