/*
 * Holds a comment's body text and creation date as observable properties, and each setter reports
 * its change under the matching Property key.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.BouleObject;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;

import java.util.Date;

public class Comment extends BouleObject {

    public enum Property implements Key {
        body,
        createdAt
    }

    private String body;
    private Date createdAt;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        // The change is prepared with the old value before assignment and fired after it, so
        // listeners see the new value already in place.
        ChangeEvent event = willTrigger(Property.body, this.body, body);
        this.body = body;
        trigger(event);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        ChangeEvent event = willTrigger(Property.createdAt, this.createdAt, createdAt);
        this.createdAt = createdAt;
        trigger(event);
    }
}
