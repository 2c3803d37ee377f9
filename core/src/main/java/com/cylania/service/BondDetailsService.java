// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.model.BondDetails;
import com.cylania.trade.model.Security;
import com.cylania.util.WrappedRequestState;

import java.util.List;

public interface BondDetailsService {
    WrappedRequestState<List<BondDetails>> fetchBondDetails();

    WrappedRequestState<BondDetails> fetchBondDetails(Security security);
}
