/*
 * Exposes an order chain's cost figures as observable properties keyed by Property: gains, current
 * value, costs, fees and commissions, both in total and per unit.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.Bouleable;
import com.cylania.boule.Key;
import com.cylania.boule.computed.Computer;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.Security;

public interface OrderChainStatistics extends Bouleable {

  // computed
  Computer<Cost, OrderChainStatistics> TOTAL_GAIN_COMPUTER = src -> src.getCurrentValue().adjust(src.getTotalCost());

  Cost getTotalGain();

  Cost getTotalGainPerUnit();

  Cost getCurrentValue();

  Cost getCurrentValuePerUnit();

  Cost getRealizedGain();

  Cost getRealizedGainWithFees();

  Security getUnderlyingSecurity();

  Cost getTotalFees();

  Cost getTotalCost();

  Cost getTotalCostPerUnit();

  Cost getTotalCommissions();

  enum Property implements Key {
    totalGain, totalGainPerUnit, currentValue, currentValuePerUnit, realizedGain, realizedGainWithFees, totalCost,
    totalCostPerUnit, totalFees, totalCommissions
  }
}
