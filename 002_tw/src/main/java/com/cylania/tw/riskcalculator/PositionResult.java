/*
 * Holds one position's calculated scenarios, built either by the response parser or by the mock
 * service; the scenario list is stored as the reference given, without copying.
 */
package com.cylania.tw.riskcalculator;

import androidx.annotation.Nullable;

import com.cylania.trade.model.AssetType;

import java.util.List;

public class PositionResult {

  private final String instrumentSymbol;
  private final AssetType instrumentType;
  private final List<ScenarioResult> scenarios;
  /**
   * Null when the response had no rolled-position object; the mock always passes null.
   */
  private final RolledPosition rolledPosition;

  public PositionResult(String instrumentSymbol, AssetType instrumentType,
      List<ScenarioResult> scenarios, RolledPosition rolledPosition) {
    this.instrumentSymbol = instrumentSymbol;
    this.instrumentType = instrumentType;
    this.scenarios = scenarios;
    this.rolledPosition = rolledPosition;
  }

  public String getInstrumentSymbol() {
    return instrumentSymbol;
  }

  public AssetType getInstrumentType() {
    return instrumentType;
  }

  public List<ScenarioResult> getScenarios() {
    return scenarios;
  }

  @Nullable
  public RolledPosition getRolledPosition() {
    return rolledPosition;
  }
}
