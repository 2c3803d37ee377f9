/*
 * Defines the profit and cost figures that an order chain reports, a change key for each figure,
 * and the rule for total gain.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.Bouleable;
import com.cylania.boule.Key;
import com.cylania.boule.computed.Computer;
import com.cylania.trade.model.Cost;

public interface OrderChainStatistics extends Bouleable {

    /**
     * Total gain is current value adjusted by total cost. The input is cast to
     * OrderChainStatistics, so this computer works only on objects of that type.
     */
    Computer<Cost, OrderChainStatistics> TOTAL_GAIN_COMPUTER = statistics -> {
        OrderChainStatistics src = (OrderChainStatistics) statistics;
        return src.getCurrentValue().adjust(src.getTotalCost());
    };

    Cost getTotalGain();

    Cost getTotalGainPerUnit();

    Cost getCurrentValue();

    Cost getCurrentValuePerUnit();

    Cost getRealizedGain();

    Cost getRealizedGainWithFees();

    Cost getTotalFees();

    Cost getTotalCost();

    Cost getTotalCostPerUnit();

    Cost getTotalCommissions();

    enum Property implements Key {
        totalGain, totalGainPerUnit, currentValue, currentValuePerUnit, realizedGain, realizedGainWithFees, totalCost, totalCostPerUnit, totalFees, totalCommissions
    }

}
