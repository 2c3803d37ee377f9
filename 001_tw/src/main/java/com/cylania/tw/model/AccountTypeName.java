package com.cylania.tw.model;

/**
 * Account types, as the "account-type-name" field names them.
 */
public enum AccountTypeName {
    INDIVIDUAL("Individual");

    private final String value;

    AccountTypeName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
