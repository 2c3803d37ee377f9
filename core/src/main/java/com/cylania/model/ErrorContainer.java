// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import java.util.List;

/**
 * A server error: its top-level code and message and the details it lists.
 */
public class ErrorContainer {
    private final String code;
    private final String message;
    private final List<ErrorDetailMessage> details;

    public ErrorContainer(String code, String message, List<ErrorDetailMessage> details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ErrorDetailMessage> getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return message + " (" + code + ") " + details;
    }
}
