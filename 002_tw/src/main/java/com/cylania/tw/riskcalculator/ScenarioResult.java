/*
 * An immutable record of one scenario row: the constructor fixes all eight values and the getters
 * only return them, with no computation.
 */
package com.cylania.tw.riskcalculator;

/**
 * One position's figures in one scenario: profit/loss, theoretical price and Greeks at the
 * scenario's price move (in percent).
 */
public class ScenarioResult {

  /**
   * Percent, not a fraction: a 5% move is stored as 5.0, not 0.05.
   */
  private final double scenarioPercent;
  private final double profitLoss;
  private final double theoPrice;
  private final double delta;
  private final double gamma;
  private final double theta;
  private final double rho;
  private final double vega;

  /**
   * All parameters are doubles, so a call that swaps two Greeks still compiles; keep the arguments
   * in the declared order.
   */
  public ScenarioResult(double scenarioPercent, double profitLoss, double theoPrice, double delta,
      double gamma, double theta, double rho, double vega) {
    this.scenarioPercent = scenarioPercent;
    this.profitLoss = profitLoss;
    this.theoPrice = theoPrice;
    this.delta = delta;
    this.gamma = gamma;
    this.theta = theta;
    this.rho = rho;
    this.vega = vega;
  }

  public double getScenarioPercent() {
    return scenarioPercent;
  }

  public double getProfitLoss() {
    return profitLoss;
  }

  public double getTheoPrice() {
    return theoPrice;
  }

  public double getDelta() {
    return delta;
  }

  public double getGamma() {
    return gamma;
  }

  public double getTheta() {
    return theta;
  }

  public double getRho() {
    return rho;
  }

  public double getVega() {
    return vega;
  }
}
