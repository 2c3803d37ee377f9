// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

/**
 * One detail of a server error or warning: its code and its message.
 */
public class ErrorDetailMessage {
    private final String code;
    private final String message;

    public ErrorDetailMessage(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message + " (" + code + ")";
    }
}
