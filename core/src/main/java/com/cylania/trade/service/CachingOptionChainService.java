// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.trade.model.OptionChain;
import com.cylania.trade.model.Security;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the option chains of the most recently used underlyings, at most maxChains of them; the
 * least recently used one is dropped first. A chain that failed is fetched again on the next call.
 */
public class CachingOptionChainService implements OptionChainService {
    private final OptionChainService optionChainService;
    private final Map<Security, OptionChain> chains;

    public CachingOptionChainService(OptionChainService optionChainService, int maxChains) {
        this.optionChainService = optionChainService;
        this.chains = new LinkedHashMap<Security, OptionChain>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Security, OptionChain> eldest) {
                return size() > maxChains;
            }
        };
    }

    @Override
    public OptionChain getForUnderlyingSecurity(Security underlyingSecurity) {
        OptionChain chain = chains.get(underlyingSecurity);
        if (null == chain || chain.isError()) {
            chain = optionChainService.getForUnderlyingSecurity(underlyingSecurity);
            chains.put(underlyingSecurity, chain);
        }
        return chain;
    }
}
