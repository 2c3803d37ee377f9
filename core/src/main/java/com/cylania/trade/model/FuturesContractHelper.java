// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.trade.service.FuturesContractsService;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import java.util.List;

import javax.inject.Inject;

import dagger.Reusable;
import tasty.common.Quantity;

/**
 * Finds futures contracts by security, by symbol and by product root.
 */
public interface FuturesContractHelper {

    FuturesContract getActiveContract(Security security);

    FuturesContract getContract(Security security);

    FuturesContract getContract(String symbol);

    List<FuturesContract> getContractsForRoot(Security security);

    /**
     * A bare futures root becomes its active contract's security; anything else stays as given.
     */
    Security getMappedSecurity(Security security);

    /**
     * The notional multiplier of the security's contract; ONE for anything that is not a known
     * contract.
     */
    Quantity getNotionalMultiplier(Security security);

    /**
     * Base of helpers: the notional multiplier comes from getContract.
     */
    abstract class Base implements FuturesContractHelper {
        @Override
        public Quantity getNotionalMultiplier(Security security) {
            FuturesContract contract = null == security ? null : getContract(security);
            return null == contract ? Quantity.ONE : contract.getNotionalMultiplier();
        }
    }

    /**
     * The helper of the active contracts that the futures contracts service loads. Until load has
     * succeeded it knows no contract.
     */
    @Reusable
    class Wrapped extends Base {
        private final FuturesContractsService futuresContractsService;

        @Inject
        public Wrapped(FuturesContractsService futuresContractsService) {
            this.futuresContractsService = futuresContractsService;
        }

        /**
         * Starts loading the contracts, or joins the load already made.
         */
        public RequestState load() {
            return futuresContractsService.fetchActiveContractHelper();
        }

        private FuturesContractHelper loaded() {
            WrappedRequestState<FuturesContractHelper> state = futuresContractsService.fetchActiveContractHelper();
            return state.isLoaded() ? state.getValue() : null;
        }

        @Override
        public FuturesContract getActiveContract(Security security) {
            FuturesContractHelper helper = loaded();
            return null == helper ? null : helper.getActiveContract(security);
        }

        @Override
        public FuturesContract getContract(Security security) {
            FuturesContractHelper helper = loaded();
            return null == helper ? null : helper.getContract(security);
        }

        @Override
        public FuturesContract getContract(String symbol) {
            FuturesContractHelper helper = loaded();
            return null == helper ? null : helper.getContract(symbol);
        }

        @Override
        public List<FuturesContract> getContractsForRoot(Security security) {
            FuturesContractHelper helper = loaded();
            return null == helper ? null : helper.getContractsForRoot(security);
        }

        @Override
        public Security getMappedSecurity(Security security) {
            FuturesContractHelper helper = loaded();
            return null == helper ? security : helper.getMappedSecurity(security);
        }
    }
}
