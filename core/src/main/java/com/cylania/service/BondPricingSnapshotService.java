// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.model.BondDetails;
import com.cylania.model.BondPricingSnapshot;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.SecurityEntry;
import com.cylania.util.WrappedRequestState;

/**
 * Requests a price quote for a bond: at the entry's quantity, or at the lowest quantity.
 */
public interface BondPricingSnapshotService {
    WrappedRequestState<BondPricingSnapshot> getPricingSnapshot(Account account, SecurityEntry securityEntry,
                                                                BondDetails bondDetails);

    WrappedRequestState<BondPricingSnapshot> getLowestQuantityPricingSnapshot(Account account,
                                                                              SecurityEntry securityEntry,
                                                                              BondDetails bondDetails);
}
