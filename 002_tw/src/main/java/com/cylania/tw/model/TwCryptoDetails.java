/*
 * Holds trading details for one crypto security and derives a price-step config and a price
 * formatter from its tick size. The static register method gathers these from a whole list into
 * maps keyed by security and passes them to the registration methods of PriceStepConfigUtil and
 * QuotePriceFormatter.
 */
package com.cylania.tw.model;

import com.cylania.trade.model.Security;
import com.cylania.trade.util.pricestep.BigDecimalPriceStepConfig;
import com.cylania.trade.util.pricestep.PriceStepConfig;
import com.cylania.trade.util.pricestep.PriceStepConfigUtil;
import com.cylania.util.NumberPriceFormatter;
import com.cylania.util.PriceFormatter;
import com.cylania.util.QuotePriceFormatter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwCryptoDetails {
    
    private final Security security;
    /**
     * isClosingOnly and active are only stored here; registration includes every item whatever
     * their values.
     */
    private final boolean isClosingOnly;
    private final boolean active;
    private final BigDecimal tickSize;
    private final PriceStepConfig priceStepConfig;
    private final PriceFormatter priceFormatter;
    
    public static void registerPriceStepAndFormatter(final List<TwCryptoDetails> cryptoDetailItems) {
        // Both maps are presized to the list size; if two items share a security, the later item
        // wins in both maps.
        final Map<Security, PriceStepConfig> stepConfigs = new HashMap<>(cryptoDetailItems.size());
        final Map<Security, PriceFormatter> priceFormatters = new HashMap<>(cryptoDetailItems.size());
        
        for (TwCryptoDetails details : cryptoDetailItems) {
            stepConfigs.put(details.getSecurity(), details.getPriceStepConfig());
            priceFormatters.put(details.getSecurity(), details.getPriceFormatter());
        }
        
        // Each registration receives the whole batch in one call; an empty list registers two
        // empty maps.
        PriceStepConfigUtil.registerPriceStepConfigs(stepConfigs);
        QuotePriceFormatter.registerSimpleFormatters(priceFormatters);
    }
    
    public TwCryptoDetails(final Security security, final boolean isClosingOnly, final boolean active, final BigDecimal tickSize) {
        this.security = security;
        this.isClosingOnly = isClosingOnly;
        this.active = active;
        this.tickSize = tickSize;
        
        // Both derived values are computed once from tickSize and stored, so the getters return
        // the same objects every time.
        this.priceStepConfig = new BigDecimalPriceStepConfig(tickSize);
        this.priceFormatter = NumberPriceFormatter.determinePriceFormatterFromPriceStep(tickSize);
    }
    
    public Security getSecurity() {
        return this.security;
    }
    
    public boolean isClosingOnly() {
        return this.isClosingOnly;
    }
    
    public boolean isActive() {
        return this.active;
    }
    
    public BigDecimal getTickSize() {
        return this.tickSize;
    }
    
    public PriceStepConfig getPriceStepConfig() {
        return this.priceStepConfig;
    }
    
    public PriceFormatter getPriceFormatter() {
        return this.priceFormatter;
    }
}
