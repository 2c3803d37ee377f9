/*
 * Shared base, on top of BouleObject, for server resources with an id and created and updated
 * times; subclasses inherit plain mutable fields with no checks.
 */
package com.cylania.tw.model;

import com.cylania.boule.BouleObject;

import java.util.Date;

/**
 * Base of the server resources that carry an id and created/updated timestamps.
 */
public abstract class TwResource extends BouleObject {

    /**
     * Protected so that subclasses can read it directly, as AchRelationship does in
     * hasCompletedRelationship.
     */
    protected String id;
    private Date createdAt;
    private Date updatedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
