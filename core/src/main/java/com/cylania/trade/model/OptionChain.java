// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.RequestState;

import java.util.Collections;
import java.util.List;

/**
 * The options of an underlying grouped by expiration, each expiration holding its strikes with a
 * call and a put. Chains of other types on the same underlying (non-standard, mini) are related
 * chains.
 */
public class OptionChain extends RequestState {
    private final OptionExpirations expirations = new OptionExpirations();
    private OptionChainType optionChainType;
    private Security underlyingSecurity;
    private String rootSymbol;
    private double sharesPerContract = Double.NaN;
    private List<Deliverable> deliverables = Collections.emptyList();
    private OptionChains relatedOptionChains = new OptionChains(0);

    public OptionExpirations getExpirations() {
        return expirations;
    }

    public OptionChainType getOptionChainType() {
        return optionChainType;
    }

    public void setOptionChainType(OptionChainType optionChainType) {
        this.optionChainType = optionChainType;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public void setUnderlyingSecurity(Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
    }

    public String getRootSymbol() {
        return rootSymbol;
    }

    public void setRootSymbol(String rootSymbol) {
        this.rootSymbol = rootSymbol;
    }

    public double getSharesPerContract() {
        return sharesPerContract;
    }

    public void setSharesPerContract(double sharesPerContract) {
        this.sharesPerContract = sharesPerContract;
    }

    public List<Deliverable> getDeliverables() {
        return deliverables;
    }

    public void setDeliverables(List<Deliverable> deliverables) {
        this.deliverables = deliverables;
    }

    public OptionChains getRelatedOptionChains() {
        return relatedOptionChains;
    }

    public void setRelatedOptionChains(OptionChains relatedOptionChains) {
        this.relatedOptionChains = relatedOptionChains;
    }
}
