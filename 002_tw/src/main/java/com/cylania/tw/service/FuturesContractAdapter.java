/*
 * Gives the DAO layer an id for each FuturesContract by reading the symbol of the contract's
 * security, so that security must be set first.
 */
package com.cylania.tw.service;

import com.cylania.trade.model.FuturesContract;
import com.cylania.tw.dao.TwDaoAdapter;

public class FuturesContractAdapter implements TwDaoAdapter<FuturesContract> {

    public static final FuturesContractAdapter INSTANCE = new FuturesContractAdapter();

    @Override
    public String extractId(FuturesContract target) {
        return target.getSecurity().getSymbol();
    }
}
