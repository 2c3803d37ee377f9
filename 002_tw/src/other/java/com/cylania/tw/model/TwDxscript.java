/*
 * Immutable holder of a named script: its name, body text, and created and updated timestamps, all
 * set once in the constructor and only read afterward.
 */
package com.cylania.tw.model;

import java.util.Date;

public class TwDxscript {
    
    private final String name;
    /**
     * The body text is stored as given, without parsing.
     */
    private final String body;
    private final Date createdAt;
    private final Date updatedAt;
    
    public TwDxscript(
            final String name,
            final String body,
            final Date createdAt,
            final Date updatedAt
    ) {
        this.name = name;
        this.body = body;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getBody() {
        return this.body;
    }
    
    public Date getCreatedAt() {
        return this.createdAt;
    }
    
    public Date getUpdatedAt() {
        return this.updatedAt;
    }
}
