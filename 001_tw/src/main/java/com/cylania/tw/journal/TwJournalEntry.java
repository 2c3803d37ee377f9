/*
 * A mutable bean exported to JS for a user's journal entry, filled through setters with no
 * validation. The optional link to an order is held in orderEntry, and hasOrderEntry tells whether
 * it is set.
 */
package com.cylania.tw.journal;

import java.util.Date;
import java.util.List;

import jsinterop.annotations.JsType;

/**
 * A journal entry: title, content and tags written by the user, optionally about one order.
 */
@JsType
public class TwJournalEntry {

    private String id;
    private String title;
    private String content;
    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show up in
     * this entry.
     */
    private List<String> tags;
    /**
     * Date is mutable and both dates are held by reference, so a caller changing the passed object
     * changes this entry too.
     */
    private Date createdAt;
    private Date updatedAt;
    private TwJournalOrder orderEntry;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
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

    public TwJournalOrder getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(TwJournalOrder orderEntry) {
        this.orderEntry = orderEntry;
    }

    /**
     * Only null counts as absent; an order object whose fields are all empty still returns true.
     */
    public boolean hasOrderEntry() {
        return null != orderEntry;
    }
}
