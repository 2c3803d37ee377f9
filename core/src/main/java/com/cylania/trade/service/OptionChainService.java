// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.trade.model.OptionChain;
import com.cylania.trade.model.Security;

public interface OptionChainService {
    /**
     * Returns the chain at once; it loads (or fails) later as a request state.
     */
    OptionChain getForUnderlyingSecurity(Security underlyingSecurity);
}
