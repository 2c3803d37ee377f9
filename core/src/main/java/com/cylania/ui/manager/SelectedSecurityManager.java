// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Key;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;

import javax.inject.Inject;

import dagger.Reusable;

/**
 * The security the user has selected (its quote, symbol, exchange and asset type) and the selected
 * fixed-income security, each observable.
 */
@Reusable
public class SelectedSecurityManager extends BouleObject {
    /**
     * Each key names one observable property below; it is the key under which that wrapper's
     * changes are reported.
     */
    public enum Property implements Key {
        selectedQuote,
        selectedSymbol,
        selectedQuoteExchange,
        selectedSecurityAssetType,
        selectedFixedIncomeSecurity
    }

    /**
     * Each selection is held in a wrapper only this manager can set; callers get plain values from
     * the getters or, for most of them, a read-only view to observe.
     */
    private final BouleReadOnlyWrapperProperty<Quote> selectedQuote =
            new BouleReadOnlyWrapperProperty<>(this, Property.selectedQuote);
    private final BouleReadOnlyWrapperProperty<String> selectedSymbol =
            new BouleReadOnlyWrapperProperty<>(this, Property.selectedSymbol);
    private final BouleReadOnlyWrapperProperty<String> selectedQuoteExchange =
            new BouleReadOnlyWrapperProperty<>(this, Property.selectedQuoteExchange);
    private final BouleReadOnlyWrapperProperty<AssetType> selectedSecurityAssetType =
            new BouleReadOnlyWrapperProperty<>(this, Property.selectedSecurityAssetType);
    private final BouleReadOnlyWrapperProperty<Security> selectedFixedIncomeSecurity =
            new BouleReadOnlyWrapperProperty<>(this, Property.selectedFixedIncomeSecurity);

    @Inject
    public SelectedSecurityManager() {
    }

    /**
     * Selects the quote's security; symbol, exchange and asset type follow it (null for none).
     */
    public void setSelectedQuote(Quote quote) {
        // The security is looked up once so the symbol and asset-type lines need not check the
        // quote again. A null quote clears all four values; a quote whose security is null keeps
        // its own exchange but leaves symbol and asset type null.
        Security security = null == quote ? null : quote.getSecurity();
        selectedQuote.set(quote);
        selectedSymbol.set(null == security ? null : security.getSymbol());
        selectedQuoteExchange.set(null == quote ? null : quote.getExchange());
        selectedSecurityAssetType.set(null == security ? null : security.getAssetType());
    }

    /**
     * Kept apart from the quote selection: setSelectedQuote never touches it, and this setter
     * never touches the quote, symbol, exchange or asset type.
     */
    public void setSelectedFixedIncomeSecurity(Security security) {
        selectedFixedIncomeSecurity.set(security);
    }

    public Quote getSelectedQuote() {
        return selectedQuote.get();
    }

    public String getSelectedSymbol() {
        return selectedSymbol.get();
    }

    /**
     * A read-only view, so observers can follow symbol changes made through setSelectedQuote
     * without being able to set the symbol themselves.
     */
    public ReadOnlyProperty<String> selectedSymbolProperty() {
        return selectedSymbol.getReadOnlyProperty();
    }

    public String getSelectedQuoteExchange() {
        return selectedQuoteExchange.get();
    }

    public ReadOnlyProperty<String> selectedQuoteExchangeProperty() {
        return selectedQuoteExchange.getReadOnlyProperty();
    }

    public AssetType getSelectedSecurityAssetType() {
        return selectedSecurityAssetType.get();
    }

    public ReadOnlyProperty<AssetType> selectedSecurityAssetTypeProperty() {
        return selectedSecurityAssetType.getReadOnlyProperty();
    }

    /**
     * Returns whatever setSelectedFixedIncomeSecurity last stored, null included, whatever the
     * selected quote is.
     */
    public Security getSelectedFixedIncomeSecurity() {
        return selectedFixedIncomeSecurity.get();
    }

    public ReadOnlyProperty<Security> selectedFixedIncomeSecurityProperty() {
        return selectedFixedIncomeSecurity.getReadOnlyProperty();
    }
}
