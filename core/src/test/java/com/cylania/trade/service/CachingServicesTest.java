// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.model.OptionChain;
import com.cylania.trade.model.Security;
import com.cylania.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CachingServicesTest {
    /**
     * Records every security passed to the delegate in order, so a cache hit adds nothing here.
     */
    private final List<Security> fetched = new ArrayList<>();
    /**
     * The delegate builds a new chain on each call, so identity tells a cached chain from a fresh
     * fetch.
     */
    private final OptionChainService chains = security -> {
        fetched.add(security);
        return new OptionChain();
    };

    @Test
    void optionChainsAreCachedUpToTheLimitLeastRecentlyUsedFirstOut() {
        // With a limit of 2: A and B are fetched, A is hit and becomes most recent, C evicts B, A
        // is hit again, and B must be fetched anew, giving A, B, C, B.
        CachingOptionChainService service = new CachingOptionChainService(chains, 2);
        Security a = Security.stock("A");
        Security b = Security.stock("B");
        OptionChain chainA = service.getForUnderlyingSecurity(a);
        service.getForUnderlyingSecurity(b);
        assertSame(chainA, service.getForUnderlyingSecurity(a));
        // A was used last, so C pushes B out.
        service.getForUnderlyingSecurity(Security.stock("C"));
        assertSame(chainA, service.getForUnderlyingSecurity(a));
        service.getForUnderlyingSecurity(b);
        assertEquals(List.of(a, b, Security.stock("C"), b), fetched);
    }

    @Test
    void failedOptionChainIsFetchedAgain() {
        // A limit of 20 keeps eviction out of play, so the second fetch can only come from the
        // error on the cached chain.
        CachingOptionChainService service = new CachingOptionChainService(chains, 20);
        Security a = Security.stock("A");
        OptionChain failed = service.getForUnderlyingSecurity(a);
        failed.setErrorMessage("down");
        assertNotSame(failed, service.getForUnderlyingSecurity(a));
        assertEquals(2, fetched.size());
    }

    @Test
    void futuresContractsAreFetchedOnceUnlessTheFetchFailed() {
        List<WrappedRequestState<FuturesContractHelper>> fetches = new ArrayList<>();
        // The delegate returns a fresh request state on each call and records it, so fetches
        // counts real requests.
        CachingFuturesContractsService service = new CachingFuturesContractsService(() -> {
            WrappedRequestState<FuturesContractHelper> state = new WrappedRequestState<>();
            fetches.add(state);
            return state;
        });
        // While a fetch is neither failed nor loaded, callers share the same in-flight state
        // instead of starting another.
        WrappedRequestState<FuturesContractHelper> loading = service.fetchActiveContractHelper();
        assertSame(loading, service.fetchActiveContractHelper());
        // After a failure the next call starts a new fetch.
        loading.setErrorMessage("down");
        WrappedRequestState<FuturesContractHelper> retry = service.fetchActiveContractHelper();
        assertNotSame(loading, retry);
        // A loaded state counts as success even with a null value, so it is kept and no third
        // fetch happens.
        retry.setLoaded(null);
        assertSame(retry, service.fetchActiveContractHelper());
        assertEquals(2, fetches.size());
    }
}
