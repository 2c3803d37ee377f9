/*
 * Lists the supported two-factor methods and turns incoming strings back into constants using two
 * lookup tables. One table holds plain names such as "sms". The other holds header values, which
 * put "required; " in front of the name, so "required; email" parses to EMAIL.
 */
package com.cylania.tw.model;

import com.cylania.util.BiMap;

public enum TwTwoFactorMethodType {

    SMS,
    AUTHENTICATOR,
    EMAIL;

    private static final BiMap<TwTwoFactorMethodType, String> MAPPING = BiMap.enums(TwTwoFactorMethodType.class)
            .map(SMS, "sms")
            .map(AUTHENTICATOR, "authenticator")
            .map(EMAIL, "email")
            .done();

    private static final BiMap<TwTwoFactorMethodType, String> HEADER_MAPPING = BiMap.enums(TwTwoFactorMethodType.class)
            .map(SMS, "required; sms")
            .map(AUTHENTICATOR, "required; authenticator")
            .map(EMAIL, "required; email")
            .done();


    public static TwTwoFactorMethodType parse(String value) {
        return MAPPING.getKeyFor(value);
    }

    public static TwTwoFactorMethodType parseHeaderValue(String value) {
        return HEADER_MAPPING.getKeyFor(value);
    }

    public boolean isSms() {
        return SMS == this;
    }

    public boolean isEmail() {
        return EMAIL == this;
    }

}
