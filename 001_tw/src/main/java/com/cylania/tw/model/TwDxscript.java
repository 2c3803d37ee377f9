/*
 * Immutable value object for a named script with its body, creation and update times, built-in and
 * public flags and a legacy name.
 */
package com.cylania.tw.model;

import java.util.Date;

public class TwDxscript {
    private final String name;
    private final String body;
    /**
     * Date instances are stored and returned as given, not copied, so a caller changing one also
     * changes what this object reports.
     */
    private final Date createdAt;
    private final Date updatedAt;
    private final boolean builtIn;
    private final boolean isPublic;
    private final String legacyName;

    public TwDxscript(String name, String body, Date createdAt, Date updatedAt, boolean builtIn, boolean isPublic, String legacyName) {
        this.name = name;
        this.body = body;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.builtIn = builtIn;
        this.isPublic = isPublic;
        this.legacyName = legacyName;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public String getLegacyName() {
        return legacyName;
    }
}
