package com.cylania.tw.model;

/**
 * Types of the messages exchanged with the FX web page; getValue is the message's "type" field.
 */
public enum TastyFxMessageType {
    APP_READY("app-ready"),
    AUTH_SET("auth-set");

    private final String value;

    TastyFxMessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
