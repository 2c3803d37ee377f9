package com.cylania.tw.model;

/**
 * A customer's authority over an account, as the "authority-level" field names it.
 */
public enum AuthorityLevel {
    OWNER("owner");

    private final String value;

    AuthorityLevel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
