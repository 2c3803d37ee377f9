/*
 * Gives the DAO layer an id for each FutureOptionProduct by returning its root symbol; INSTANCE is
 * one shared adapter with no state of its own.
 */
package com.cylania.tw.service;

import com.cylania.trade.model.FutureOptionProduct;
import com.cylania.tw.dao.TwDaoAdapter;

public class FutureOptionProductAdapter implements TwDaoAdapter<FutureOptionProduct> {

    public static final FutureOptionProductAdapter INSTANCE = new FutureOptionProductAdapter();

    @Override
    public String extractId(FutureOptionProduct target) {
        return target.getRootSymbol();
    }
}
