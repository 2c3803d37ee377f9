/*
 * Corporate event kinds whose display names are their constant names, so the string "Dividend"
 * parses to Dividend.
 */
package com.cylania.tw.model;

public enum TwCorporateEventType implements TwEnum {
    Dividend,
    Earnings
    ;
    
    public static final TwEnumUtil.Mapping<TwCorporateEventType> MAPPING = TwEnumUtil.createMapping(values());
    
    @Override
    public String getDisplayName() {
        return this.name();
    }
}
