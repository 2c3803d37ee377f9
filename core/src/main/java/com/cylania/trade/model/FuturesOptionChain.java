// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Collections;
import java.util.List;

/**
 * The option chain of a futures product: expirations on the product's contracts, one of which is
 * the active month.
 */
public class FuturesOptionChain extends OptionChain {
    private Security activeMonthContract;
    private List<Security> futuresContracts = Collections.emptyList();

    public Security getActiveMonthContract() {
        return activeMonthContract;
    }

    public void setActiveMonthContract(Security activeMonthContract) {
        this.activeMonthContract = activeMonthContract;
    }

    public List<Security> getFuturesContracts() {
        return futuresContracts;
    }

    public void setFuturesContracts(List<Security> futuresContracts) {
        this.futuresContracts = futuresContracts;
    }

    /**
     * True when the expiration is written on the active month contract.
     */
    public boolean isActiveMonth(OptionExpiration expiration) {
        return null != activeMonthContract && activeMonthContract.equals(expiration.getUnderlyingSecurity());
    }
}
