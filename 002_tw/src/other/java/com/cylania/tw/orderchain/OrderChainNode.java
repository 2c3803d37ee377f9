/*
 * Base for the nodes of an order chain, with a fixed id and account and with a changeable
 * underlying security, time, description and comments. Each setter records the old value with
 * willTrigger before assigning and fires the event afterwards. Unlike OrderChain's setters, these
 * setters do no equality check of their own.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.util.RequestState;

import java.util.Date;
import java.util.List;

public class OrderChainNode extends RequestState implements HasDescription {

    private final String id;
    private final Account account;
    private Security underlyingSecurity;
    private Date occurredAt;
    private String description;
    private List<Comment> comments;

    public OrderChainNode(String id, Account account) {
        this.id = id;
        this.account = account;
    }

    public String getId() {
        return id;
    }

    public Account getAccount() {
        return account;
    }

    public Date getOccurredAt() {
        return occurredAt;
    }

    public void setOccurredAt(Date occurredAt) {
        // willTrigger must run before the assignment so the event captures the previous time.
        ChangeEvent event = willTrigger(Property.occurredAt, this.occurredAt, occurredAt);
        this.occurredAt = occurredAt;
        trigger(event);
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Uses the description key from HasDescription, because this class's Property enum has no
        // entry for description.
        ChangeEvent event = willTrigger(HasDescription.Property.description, this.description, description);
        this.description = description;
        trigger(event);
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        ChangeEvent event = willTrigger(Property.comments, this.comments, comments);
        this.comments = comments;
        trigger(event);
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public void setUnderlyingSecurity(Security underlyingSecurity) {
        ChangeEvent event = willTrigger(Property.underlyingSecurity, this.underlyingSecurity, underlyingSecurity);
        this.underlyingSecurity = underlyingSecurity;
        trigger(event);
    }

    /**
     * Change keys for this class's own setters; description is keyed through HasDescription.
     */
    public enum Property implements Key {
        occurredAt, comments, underlyingSecurity
    }

}
