/*
 * Enumerates the two account types MARGIN and CASH, each with a display name equal to its constant
 * name, exposed as a JavaScript property.
 */
package com.cylania.tw.model;

import jsinterop.annotations.JsProperty;

public enum MarginOrCash implements TwEnum {
    MARGIN("MARGIN"),
    CASH("CASH");

    private final String displayName;

    public static final TwEnumUtil.Mapping<MarginOrCash> MAPPING = TwEnumUtil.createMapping(values());

    MarginOrCash(String displayName) {
        this.displayName = displayName;
    }

    @Override
    @JsProperty
    public String getDisplayName() {
        return displayName;
    }
}
